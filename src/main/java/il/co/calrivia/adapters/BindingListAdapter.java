/*
 * ListView adapter base over a list of items. getView reuses the recycled row when one is passed,
 * and otherwise inflates layoutId with the application context. It then hands the item, position
 * and view to the subclass's bindView. Item ids are the positions themselves.
 */
package il.co.calrivia.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

public abstract class BindingListAdapter<T> extends BaseAdapter {

    private List<T> items;
    private final int layoutId;

    public BindingListAdapter(int layoutId, List<T> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public T getItem(int position) {

        return items.get(position);
    }

    protected abstract void bindView(T item, int position, View view);

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        T item = items.get(position);

        // Recycled rows arrive still holding their old contents, so bindView must set every field
        // it uses.
        if (listItemView == null) listItemView = View.inflate(BaseApplication.getInstance(), layoutId, null);

        bindView(item, position, listItemView);

        return listItemView;
    }
}
