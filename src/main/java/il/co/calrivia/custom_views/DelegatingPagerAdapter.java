/*
 * Wraps another PagerAdapter and forwards each overridden call to it unchanged, so a subclass only
 * has to override the calls whose positions it remaps. Observer registration and
 * notifyDataSetChanged both act on the delegate, so observers added through the wrapper hear the
 * delegate's own change notifications. saveState is the one call not forwarded: it returns null,
 * while restoreState still hands whatever state it receives to the delegate.
 */
package il.co.calrivia.custom_views;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class DelegatingPagerAdapter extends PagerAdapter {

    /**
     * Set once at construction; every forwarding call reads it, so a null delegate would only fail
     * at the first forwarded call.
     */
    private final PagerAdapter delegate;

    DelegatingPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * Lets callers reach the wrapped adapter, for example to hand back the adapter they supplied
     * instead of this wrapper.
     */
    PagerAdapter getDelegate() {
        return this.delegate;
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return this.delegate.isViewFromObject(view, o);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return this.delegate.getPageWidth(position);
    }

    @Override
    public int getItemPosition(Object o) {
        return this.delegate.getItemPosition(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return this.delegate.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.delegate.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        this.delegate.notifyDataSetChanged();
    }

    /**
     * Observers are stored on the delegate, so a change raised by the delegate itself reaches them
     * too.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.delegate.unregisterDataSetObserver(observer);
    }

    /**
     * Returns null without asking the delegate, so no adapter state is saved through this wrapper.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        this.delegate.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        this.delegate.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        this.delegate.finishUpdate(container);
    }
}
