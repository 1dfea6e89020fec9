/*
 * Wraps a ViewPager with a row of dot indicators configured by XML attributes: the selected and
 * unselected dot drawables, an optional extra layout inflated into this view, and a sibling view
 * that the indicator row is placed above. setAdapter rebuilds one dot per page, and an internal
 * page listener repaints the dots on each selection. The selected dot uses a tinted bitmap when
 * setSelectedDotColor was called before setAdapter. Most other public methods pass straight
 * through to the inner pager. This includes setPadding and setClipToPadding, which therefore
 * change the pager rather than this layout.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.R2;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.ViewUtils;

@SuppressWarnings("WeakerAccess")
public class InmanagePagerView extends RelativeLayout {

    private ViewPager pager;
    private LinearLayout indicatorLayout;
    private int selectedDotRes;
    private int unselectedDotRes;
    private int selectedDotColor;
    private Bitmap selectedDotBitmap;
    /**
     * Resets every dot to the unselected drawable and then marks the dot at position, so exactly
     * one dot shows as selected. It relies on rebuildIndicators having created one dot per page.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (hasIndicators()) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(unselectedDotRes);
                }

                // The tinted bitmap exists only if rebuildIndicators made one.
                if (selectedDotBitmap != null)
                    ((ImageView) indicatorLayout.getChildAt(position)).setImageBitmap(selectedDotBitmap);
                else
                    ((ImageView) indicatorLayout.getChildAt(position)).setImageResource(selectedDotRes);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    public InmanagePagerView(Context context) {
        super(context);
        inflate(getContext(), R2.layout.view_inmanage_pager_view, this);

        if (!isInEditMode())
            init(null);
    }

    public InmanagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R2.layout.view_inmanage_pager_view, this);

        if (!isInEditMode())
            init(attrs);
    }

    public InmanagePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R2.layout.view_inmanage_pager_view, this);

        if (!isInEditMode())
            init(attrs);
    }

    private void init(AttributeSet attrs) {
        // findViews must run first, because readAttributes moves indicatorLayout when the
        // indicatorLayoutAbove attribute is set.
        findViews();
        readAttributes(attrs);
        registerPageListener();
    }

    private void findViews() {
        pager = findViewById(R2.id.pvPager);
        indicatorLayout = findViewById(R2.id.llPagerIndicator);
    }

    private void registerPageListener() {
        if (pager != null && pageChangeListener != null)
            pager.addOnPageChangeListener(pageChangeListener);
    }

    private void readAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null, which leaves both dot resources at 0, so no
        // indicators are ever shown.
        if (attrs == null)
            return;

        final TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R2.EditTextStyleable.BasePagerView);

        final int styledAttributesCount = typedArray.getIndexCount();

        // Walks only the attributes actually set in XML, so unset ones keep their field defaults
        // of 0.
        for (int i = 0; i < styledAttributesCount; i++) {
            int index = typedArray.getIndex(i);

            if (index == R2.EditTextStyleable.BasePagerView_selectedDotResource) {
                selectedDotRes =
                        typedArray.getResourceId(R2.EditTextStyleable.BasePagerView_selectedDotResource, 0);
            } else if (index == R2.EditTextStyleable.BasePagerView_unSelectedDotResource) {
                unselectedDotRes =
                        typedArray.getResourceId(R2.EditTextStyleable.BasePagerView_unSelectedDotResource, 0);
            } else if (index == R2.EditTextStyleable.BasePagerView_inflateLayout) {
                final int layoutResId =
                        typedArray.getResourceId(R2.EditTextStyleable.BasePagerView_inflateLayout, 0);

                if (layoutResId != 0) {
                    final LayoutInflater inflater =
                            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (inflater != null)
                        inflater.inflate(layoutResId, this);
                }
            } else if (index == R2.EditTextStyleable.BasePagerView_indicatorLayoutAbove) {
                final int viewId =
                        typedArray.getResourceId(R2.EditTextStyleable.BasePagerView_indicatorLayoutAbove, 0);

                if (viewId != 0) {
                    final LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();

                    // Places the indicator row above the given view; the ID must belong to a child
                    // of this RelativeLayout for the rule to take effect.
                    params.addRule(ABOVE, viewId);

                    indicatorLayout.setLayoutParams(params);
                }

            }
        }

        typedArray.recycle();
    }

    private boolean hasIndicators() {
        // Needs both dot drawables and more than one page; for example, a single-page adapter gets
        // no dots. It reads the adapter, so it must run only after one is set.
        return selectedDotRes != 0 &&
                unselectedDotRes != 0 &&
                pager.getAdapter().getCount() > 1;
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);

        rebuildIndicators();
    }

    private void rebuildIndicators() {
        // Clears the old dots first, so repeated setAdapter calls don't stack a second row.
        indicatorLayout.removeAllViews();

        if (hasIndicators()) {

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                ImageView imageView = new ImageView(getContext());

                // The first dot starts out selected, matching page 0.
                if (i == 0) {
                    if (selectedDotColor != 0) {
                        // The tinted copy is cached in selectedDotBitmap, so page changes reuse it
                        // instead of the plain drawable.
                        selectedDotBitmap = ViewUtils.tintedCopy(getContext().getResources().getDrawable(selectedDotRes),
                                selectedDotColor);

                        imageView.setImageBitmap(selectedDotBitmap);
                    } else
                        imageView.setImageResource(selectedDotRes);
                } else {
                    imageView.setImageResource(unselectedDotRes);

                    // Every dot after the first shares one params object with a 5 dp start margin.
                    // This gives gaps between dots but none before the first.
                    params.setMarginStart(ScreenUtils.dpToPx(getContext(), 5.0F));
                    imageView.setLayoutParams(params);
                }

                indicatorLayout.addView(imageView);
            }
        }

        // Hidden when no dots were added, for example with one page or with missing dot drawables.
        indicatorLayout.setVisibility(indicatorLayout.getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void setSelectedDotColor(int selectedDotColor) {
        this.selectedDotColor = selectedDotColor;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItemSmooth(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public void setPageMargin(int marginPixels) {
        pager.setPageMargin(marginPixels);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        pager.setClipToPadding(clipToPadding);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        pager.setPadding(left, top, right, bottom);
    }

    /**
     * Adds a forwarding wrapper instead of replacing anything. Each call registers another
     * listener alongside the internal dot listener, and a null listener is ignored in the
     * callbacks.
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int scrollX, float scrollY, int anInt) {
                if (listener != null)
                    listener.onPageScrolled(scrollX, scrollY, anInt);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null)
                    listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public ViewPager getPvPager() {
        return pager;
    }
}
