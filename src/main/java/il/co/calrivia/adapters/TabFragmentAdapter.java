package il.co.calrivia.adapters;

import android.os.Parcelable;
import android.support.v4.app.j;
import android.support.v4.app.o;
import android.support.v4.app.t;
import android.text.Html;
import android.util.SparseArray;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

public abstract class TabFragmentAdapter extends t {

    private final String[] titles;
    private final BaseApplication app;
    private final SparseArray<j> fragments;
    private boolean dataChanged;

    public TabFragmentAdapter(o fm, BaseApplication app, String[] titles) {

        super(fm);

        this.app = app;
        this.titles = titles;
        fragments = new SparseArray<>();
    }

    @Override
    public int a(Object item) {

        int position = dataChanged ? -2 : -1;
        dataChanged = false;
        return position;
    }

    @Override
    public int b() {

        return titles.length;
    }

    public j getCachedFragment(int index) {

        return index > fragments.size() || index < 0 ? null : fragments.get(index);
    }

    @Override
    public j a(int position) {

        BaseFragment fragment = createFragment(position);
        fragments.append(position, fragment);
        return fragment;
    }

    protected abstract BaseFragment createFragment(int position);

    @Override
    public CharSequence b(int position) {

        return titles.length > position && position != -1 ? Html.fromHtml(titles[position]) : "";
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
        fragments.remove(position);
        c();
    }

    @Override
    public Parcelable a() {

        return super.a();
    }
}
