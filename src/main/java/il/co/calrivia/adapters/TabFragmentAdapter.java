/*
 * Tab pager built on FragmentStatePagerAdapter. The page count comes from the titles array, and
 * the titles render as HTML. getItem asks the subclass for a fragment and caches it by position.
 * destroyItem drops that entry, so getCachedFragment finds only pages that are currently created.
 */
package il.co.calrivia.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.util.SparseArray;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

public abstract class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;
    private final BaseApplication app;
    private final SparseArray<Fragment> fragments;
    private boolean dataChanged;

    public TabFragmentAdapter(FragmentManager fm, BaseApplication app, String[] titles) {

        super(fm);

        this.app = app;
        this.titles = titles;
        fragments = new SparseArray<>();
    }

    @Override
    public int getItemPosition(Object item) {

        // -2 is PagerAdapter.POSITION_NONE, which makes the pager recreate the page, and -1 is
        // POSITION_UNCHANGED. The flag is reset after one call, so only the first page queried
        // after a change gets -2.
        int position = dataChanged ? -2 : -1;
        dataChanged = false;
        return position;
    }

    @Override
    public int getCount() {

        return titles.length;
    }

    public Fragment getCachedFragment(int index) {

        // Returns null for an index outside 0..count-1, and for a position that has not been
        // created or has been destroyed.
        return index >= getCount() || index < 0 ? null : fragments.get(index);
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = createFragment(position);
        // Overwrites any earlier cached fragment at the same position.
        fragments.append(position, fragment);
        return fragment;
    }

    protected abstract BaseFragment createFragment(int position);

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles may hold HTML markup. Position -1 or one past the array yields an empty title.
        return titles.length > position && position != -1 ? Html.fromHtml(titles[position]) : "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
        // Notifying after removal makes the pager ask getItemPosition again for the pages that
        // remain.
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {

        return super.saveState();
    }
}
