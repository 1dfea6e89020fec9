/*
 * Generic RecyclerView adapter base that keeps a list of items and an array of layout ids indexed
 * by view type. onCreateViewHolder inflates layoutIds[viewType] and passes the view to the
 * subclass's inflateHolder. onBindViewHolder passes getItem(position) and the payloads to the
 * holder's bindData. Each holder installs a click listener on its item view that reports the item,
 * its adapter position and the view to the one registered ItemSelectedListener. The list given to
 * the constructor is kept as the backing list, and the set, append and prepend methods change it
 * in place.
 */
package il.co.calrivia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemHolder> {

    private final LayoutInflater inflater;
    /**
     * Indexed by view type; getItemViewType keeps the default of 0, so the first id is used unless
     * a subclass overrides it.
     */
    private final int[] layoutIds;
    private final BaseApplication app;
    /**
     * The constructor replaces this initial list with the caller's list.
     */
    private List<T> items = new ArrayList<>();
    private ItemSelectedListener<T> itemSelectedListener;

    public BaseRecyclerAdapter(final BaseApplication app, final List<T> items, final int... layoutIds) {

        this.app = app;
        this.layoutIds = layoutIds;
        this.items = items;
        inflater = LayoutInflater.from(app);
    }

    protected BaseApplication getApp() {

        return app;
    }

    public List<T> getItems() {

        return items;
    }

    @Override
    public long getItemId(int position) {

        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {

        // A null list is replaced with an empty one, so the count is 0 and later mutators have a
        // list to work on.
        if (items == null) items = new ArrayList<>();
        return items.size();
    }

    public void setItems(List<T> items) {

        // Clearing and refilling keeps the same list object, so the caller's original list stays
        // the backing list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {

        // The old size is captured before adding. For example, 5 existing items plus 3 new ones
        // gives notifyItemRangeInserted(5, 3).
        final int oldIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(oldIndex, items.size());
    }

    public void prependItems(List<T> items) {

        final int oldIndex = 0;
        // Existing items shift down by the number inserted; only the new range at the top is
        // announced.
        this.items.addAll(oldIndex, items);
        notifyItemRangeInserted(oldIndex, items.size());
    }

    public T getItem(int position) {

        // Returns null for an empty list or a negative position such as -1, which
        // getAdapterPosition yields when no position is known. Other positions go straight to
        // List.get.
        return items.isEmpty() || position < 0 ? null : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnItemSelectedListener(ItemSelectedListener<T> listener) {

        itemSelectedListener = listener;
    }

    protected void notifyItemSelected(int position, View itemView) {

        if (itemSelectedListener != null) itemSelectedListener.onItemSelected(getItem(position), position, itemView);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {

        // viewType must be a valid index into layoutIds.
        int layoutId = layoutIds[viewType];
        return inflateHolder(parent, inflater.inflate(layoutId, parent, false), viewType);
    }

    public final void bindItemHolder(ItemHolder holder, int position, List<Object> payloads) {

        holder.bindData(getItem(position), position, payloads);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position, List payloads) {

        ItemHolder itemHolder = (ItemHolder) holder;
        bindItemHolder(itemHolder, position, payloads);
    }

    public abstract ItemHolder inflateHolder(ViewGroup parent, View view, int viewType);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    public interface ItemSelectedListener<T> {

        /**
         * Triggered on item selected
         */
        void onItemSelected(T item, int index, View itemView);
    }

    /**
     * An inner class, so it can call the adapter's notifyItemSelected. Its type parameter T is
     * separate from the adapter's T.
     */
    public abstract class ItemHolder<T> extends RecyclerView.ViewHolder {

        private final View.OnClickListener clickListener;

        public ItemHolder(View itemView) {

            super(itemView);

            // Kept in a field so that bindClickListener can attach the same handler to child
            // views.
            clickListener = v -> onItemClicked(v);

            itemView.setOnClickListener(clickListener);
        }

        public abstract void bindData(T item, int index, List<Object> payloads);

        private void onItemClicked(View itemView) {

            // The position is read at click time, so clicks follow items that have moved since
            // binding.
            notifyItemSelected(getAdapterPosition(), itemView);
        }

        protected void bindClickListener(View itemView) {

            itemView.setOnClickListener(clickListener);
        }

        protected void setClickableState(boolean clickableState) {

            itemView.setClickable(clickableState);
        }
    }

}
