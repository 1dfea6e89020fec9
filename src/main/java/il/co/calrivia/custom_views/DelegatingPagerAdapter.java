package il.co.calrivia.custom_views;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.g.p;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards every adapter call to the delegate, including observer registration, so data-change
 * notifications come from the delegate.
 */
class DelegatingPagerAdapter extends p {

    private final p delegate;

    DelegatingPagerAdapter(p delegate) {
        this.delegate = delegate;
    }

    p getDelegate() {
        return this.delegate;
    }

    @Override
    public int b() {
        return this.delegate.b();
    }

    @Override
    public boolean a(View view, Object o) {
        return this.delegate.a(view, o);
    }

    @Override
    public CharSequence b(int position) {
        return this.delegate.b(position);
    }

    @Override
    public float c(int position) {
        return this.delegate.c(position);
    }

    @Override
    public int a(Object o) {
        return this.delegate.a(o);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return this.delegate.a(container, position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        this.delegate.a(container, position, object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        this.delegate.b(container, position, object);
    }

    @Override
    public void c() {
        this.delegate.c();
    }

    @Override
    public void a(DataSetObserver observer) {
        this.delegate.a(observer);
    }

    @Override
    public void b(DataSetObserver observer) {
        this.delegate.b(observer);
    }

    @Override
    public Parcelable a() {
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
        this.delegate.a(state, loader);
    }

    @Override
    public void a(ViewGroup container) {
        this.delegate.a(container);
    }

    @Override
    public void b(ViewGroup container) {
        this.delegate.b(container);
    }
}
