/*
 * Shows a ViewPager's page titles as a horizontal RecyclerView strip and keeps it in step with the
 * pager. setUpWithViewPager installs a TabAdapter that reads the titles and page count from the
 * pager's adapter, plus a page listener that scrolls the strip and rebinds every tab on each page
 * change. Until that call the strip has no items, and setCurrentItem only stores the position. The
 * selected tab's colour is chosen at bind time and its underline is drawn in onDraw from the
 * laid-out tab view, so both follow viewPager.getCurrentItem.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Horizontal strip of tab titles that follows a ViewPager: one title per page, the selected one
 * marked by an indicator line. A tab tap goes to the listener set on the TabAdapter when there is
 * one, else it selects the page.
 */
public class RecyclerTabLayout extends RecyclerView {

    private final Paint indicatorPaint = new Paint();
    /**
     * Indicator thickness is 3dp converted to pixels, e.g. 6 px at a density of 2.0.
     */
    private final int indicatorHeight;
    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    /**
     * -1 means no position is waiting for the pager.
     */
    private int pendingPosition = -1;
    private int tabTextColor = Color.DKGRAY;
    private int selectedTextColor = Color.BLACK;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless told otherwise; without this the indicator line would
        // not be drawn.
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.BLACK);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabAdapter = new TabAdapter(this);
        setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Brings the newly selected tab into view, then rebinds the colours and redraws
                // the indicator.
                scrollToPosition(position);
                refreshTabs();
            }
        });
        // A setCurrentItem made before the pager existed is applied now, without animation, and
        // then cleared.
        if (pendingPosition != -1) {
            setCurrentItem(pendingPosition, false);
            pendingPosition = -1;
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Colour of the unselected tabs' titles. */
    public void setTabColor(boolean enabled, int color) {
        // With enabled false the colour is kept, but the tabs are still rebound and redrawn.
        if (enabled) tabTextColor = color;
        refreshTabs();
    }

    /** Colour of the selected tab's title. */
    public void setSelectedTextColor(boolean enabled, int color) {
        if (enabled) selectedTextColor = color;
        refreshTabs();
    }

    /** Shows the page at position; before setUpWithViewPager the position waits for it. */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (viewPager == null) {
            pendingPosition = position;
            return;
        }
        viewPager.setCurrentItem(position, smoothScroll);
        scrollToPosition(position);
        refreshTabs();
    }

    private void refreshTabs() {
        // notifyDataSetChanged rebinds every tab, so only the current one takes selectedTextColor;
        // invalidate redraws the indicator under it.
        if (tabAdapter != null) tabAdapter.notifyDataSetChanged();
        invalidate();
    }

    private int getSelectedPosition() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // findViewByPosition gives null when the selected tab is scrolled out of view or the pager
        // is unset (position -1), and then no line is drawn.
        View selected = getLayoutManager().findViewByPosition(getSelectedPosition());
        if (selected != null) {
            // The line spans the tab's width along the bottom edge: with a 48 px strip and a 6 px
            // indicator it covers y 42 to 48.
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /** One title per page of the pager's adapter. */
    public static class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

        private final RecyclerTabLayout tabLayout;
        private OnTabSelectedListener tabSelectedListener;

        TabAdapter(RecyclerTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /** Tab taps go to this listener instead of selecting the page. */
        public void setOnTabSelectedListener(OnTabSelectedListener listener) {
            tabSelectedListener = listener;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new TabHolder(title);
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            // Binding only happens once getItemCount is above 0, which needs both the pager and
            // its adapter.
            PagerAdapter pages = tabLayout.viewPager.getAdapter();
            holder.title.setText(pages == null ? null : pages.getPageTitle(position));
            boolean selected = position == tabLayout.getSelectedPosition();
            holder.title.setTextColor(selected ? tabLayout.selectedTextColor : tabLayout.tabTextColor);
        }

        @Override
        public int getItemCount() {
            PagerAdapter pages = tabLayout.viewPager == null ? null : tabLayout.viewPager.getAdapter();
            return pages == null ? 0 : pages.getCount();
        }

        class TabHolder extends RecyclerView.ViewHolder {
            final TextView title;

            TabHolder(TextView title) {
                super(title);
                this.title = title;
                title.setOnClickListener(v -> onTabClicked());
            }

            private void onTabClicked() {
                // NO_POSITION comes back when the adapter's data has changed and the tab is not
                // yet rebound; such a tap is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // A listener replaces the default, so the page is not changed here; the listener
                // must select it if the pager and strip are to move.
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(position);
                } else {
                    tabLayout.setCurrentItem(position, true);
                }
            }
        }
    }
}
