/*
 * ViewPager adapter that builds one inflated view per list item. instantiateItem inflates the
 * layout, lets the subclass bind it, adds it to the container and returns the view itself as the
 * page key. isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package il.co.calrivia.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

public abstract class ListPagerAdapter<T> extends PagerAdapter {

    private final BaseApplication app;
    private final List<T> items;
    private final int layoutId;
    private final LayoutInflater inflater;

    public ListPagerAdapter(BaseApplication app, List<T> items, int layoutId) {

        this.app = app;
        this.items = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(app);
    }

    protected abstract void bindView(T item, int index, View view);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        T item = items.get(position);
        // attachToRoot is false so inflate returns the item view rather than the container. The
        // view is added explicitly after binding.
        View itemView = inflater.inflate(layoutId, container, false);
        bindView(item, position, itemView);
        container.addView(itemView);
        // The view serves as its own page key, which is why isViewFromObject compares with ==.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
