/*
 * A ViewPager that, with rtl on, wraps the caller's adapter in RtlPagerAdapter so physical page
 * order is mirrored, and mirrors positions again in setCurrentItem, getCurrentItem and the wrapped
 * page listeners so callers keep working in logical positions. getAdapter hands back the caller's
 * adapter, and its count drives every mirror calculation. While attached, an AdapterDataObserver
 * watches the wrapper and calls checkCountChanged when the page count moves. The shared
 * suppressCallbacks flag mutes listener wrappers during internal jumps. Touch paging can be
 * switched off, and height is taken from one child chosen by measureIndex.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.R;

import java.util.Map;

// Pager that can lay its pages out right-to-left and takes the height of the page at the measure index.
public class WrapContentRtlPager extends ViewPager {

	/**
	 * Keyed by the caller's listener so removeOnPageChangeListener can find the wrapper that was
	 * actually registered with the superclass.
	 */
	private final Map<OnPageChangeListener, RtlPageListener> listenerMap = new ArrayMap<>(1);
	private boolean swipeEnabled = true;
	/**
	 * False when built with the one-argument constructor; from XML it defaults to true unless the
	 * attribute says otherwise.
	 */
	private boolean rtl;
	/**
	 * Non-null only while registered; registerObserver checks it so one adapter never gets two
	 * observers.
	 */
	private DataSetObserver adapterObserver;
	/**
	 * True only for the duration of setCurrentItemWithoutNotification, so it mutes only callbacks
	 * fired inside that call.
	 */
	private boolean suppressCallbacks;
	/**
	 * Used as a child index by getChildAt, not as an adapter position; 0 until a listener is
	 * added.
	 */
	private int measureIndex = 0;

	public WrapContentRtlPager(Context context) {
		super(context);
	}

	public WrapContentRtlPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.WrapContentRtlPager);
		rtl = array.getBoolean(R.styleable.WrapContentRtlPager_directionRlt, true);
		array.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers after a detach, since onDetachedFromWindow drops the observer.
		registerObserver(super.getAdapter());
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterObserver();
		super.onDetachedFromWindow();
	}

	private void registerObserver(final PagerAdapter adapter) {
		if (adapter instanceof RtlPagerAdapter && adapterObserver == null) {
			final RtlPagerAdapter rtlPagerAdapter = (RtlPagerAdapter) adapter;
			adapterObserver = new AdapterDataObserver(rtlPagerAdapter);
			adapter.registerDataSetObserver(adapterObserver);
			// Compares against the count last seen, catching count changes made while no observer
			// was registered.
			rtlPagerAdapter.checkCountChanged();
		}
	}

	private void unregisterObserver() {
		// Reads the adapter currently installed, so setAdapter must call this before
		// super.setAdapter replaces it.
		final PagerAdapter adapter = super.getAdapter();
		if (adapter instanceof RtlPagerAdapter && adapterObserver != null) {
			adapter.unregisterDataSetObserver(adapterObserver);
			adapterObserver = null;
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// With 5 pages, logical item 1 becomes physical item 5 - 1 - 1 = 3.
		super.setCurrentItem(rtl ? mirrorPosition(item) : item, smoothScroll);
	}

	@Override
	public int getCurrentItem() {
		// Mirrors the physical index back, so callers always read the logical position they set.
		return rtl ? mirrorPosition(super.getCurrentItem()) : super.getCurrentItem();
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(rtl ? mirrorPosition(item) : item);
	}

	/**
	 * Negative positions pass through unchanged, and with no adapter the result is 0. With getCount()
	 * returning 5, position 1 maps to 3 and 4 maps to 0.
	 */
	private int mirrorPosition(int position) {
		if (position < 0) {
			return position;
		}
		final PagerAdapter adapter = getAdapter();
		return adapter == null ? 0 : (adapter.getCount() - position - 1);
	}

	@Override
	public PagerAdapter getAdapter() {
		final PagerAdapter adapter = super.getAdapter();
		// Returns the caller's adapter, not the wrapper; the wrapper's count equals the
		// delegate's, so mirrorPosition and reversePosition get the same count either way.
		return adapter instanceof RtlPagerAdapter ? ((RtlPagerAdapter) adapter).getDelegate() : adapter;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		unregisterObserver();
		final boolean newAdapter = adapter != null;
		// Only wrapped when rtl is on; with rtl off, or a null adapter, the adapter goes through
		// as is and no observer is added.
		final PagerAdapter newPagerAdapter = newAdapter && rtl ? new RtlPagerAdapter(adapter) : adapter;
		if (newAdapter && rtl) {
			// Registered before super.setAdapter; the count check inside is a no-op here because
			// the wrapper just copied the delegate's count.
			registerObserver(newPagerAdapter);
		}
		super.setAdapter(newPagerAdapter);
		if (newAdapter && rtl) {
			// Logical page 0 sits at physical index count - 1, so the pager opens on the rightmost
			// page without telling listeners.
			setCurrentItemWithoutNotification(0);
		}
	}

	private void setCurrentItemWithoutNotification(int position) {
		suppressCallbacks = true;
		setCurrentItem(position, false);
		suppressCallbacks = false;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		final RtlPageListener rtlListener = new RtlPageListener(listener);
		listenerMap.put(listener, rtlListener);
		// Uses the logical current item as the child index to measure, and requests a new layout.
		setMeasureIndex(getCurrentItem());
		super.addOnPageChangeListener(rtlListener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		// A listener that was never added returns null here, and nothing is removed.
		final RtlPageListener rtlListener = listenerMap.remove(listener);
		if (rtlListener != null) {
			super.removeOnPageChangeListener(rtlListener);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Stores the logical position, so restoring goes back through the mirroring
		// setCurrentItem.
		return new SavedState(super.onSaveInstanceState(), getCurrentItem());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState above; the jump that follows is not
		// muted, so listeners hear it.
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.superState);
		setCurrentItem(savedState.position, false);
	}

	public void setPagingEnabled(boolean enabled) {
		// Only touch is blocked; setCurrentItem still moves pages.
		swipeEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Returning false while disabled means the pager neither consumes nor intercepts the
		// touch.
		if (swipeEnabled) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		if (swipeEnabled) {
			result = super.onInterceptTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		try {
			// Null when measureIndex is outside the child range; the incoming height spec is then
			// used unchanged.
			View child = this.getChildAt(measureIndex);
			if (child != null) {
				// An UNSPECIFIED height lets the child report its natural height for the pager's
				// own width spec.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				// Height starts at 0, so a child measuring 180 gives an exact 180, while a child
				// measuring 0 pins the pager to an exact 0.
				if (h > height)
					height = h;
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		}
		catch (Exception e) {
			// If measuring the child throws before the spec is replaced, the incoming height spec
			// is passed on.
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setMeasureIndex(int index) {
		measureIndex = index;
		requestLayout();
	}

	public static class SavedState implements Parcelable {

		/**
		 * Also implements the class-loader variant so the framework can supply a loader; a null
		 * loader falls back to this class's own loader.
		 */
		public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel parcel) {
				return createSavedState(parcel);
			}

			@Override
			public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
				return createSavedState(parcel, classLoader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return newSavedStateArray(size);
			}

			public SavedState createSavedState(Parcel parcel, ClassLoader classLoader) {
				return new SavedState(parcel, classLoader);
			}

			public SavedState createSavedState(Parcel parcel) {
				return new SavedState(parcel, null);
			}

			public SavedState[] newSavedStateArray(int size) {
				return new SavedState[size];
			}
		};

		/**
		 * Logical position, as returned by getCurrentItem.
		 */
		final int position;
		final Parcelable superState;

		SavedState(Parcelable superState, int position) {
			this.superState = superState;
			this.position = position;
		}

		SavedState(Parcel parcel, ClassLoader classLoader) {
			// Reads in the same order writeToParcel writes: superState first, then position.
			this.superState = parcel.readParcelable((classLoader == null) ? getClass().getClassLoader() : classLoader);
			this.position = parcel.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeParcelable(superState, flags);
			parcel.writeInt(position);
		}
	}

	private class RtlPageListener implements OnPageChangeListener {

		private final OnPageChangeListener wrapped;

		/**
		 * -1 until the first scroll callback; only written here.
		 */
		private int lastPosition;

		private RtlPageListener(OnPageChangeListener wrapped) {
			this.wrapped = wrapped;
			this.lastPosition = -1;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!WrapContentRtlPager.this.suppressCallbacks) {
				// Mid-scroll, the page to the right is reported, mirrored. With getCount()=5, position 2
				// and offset 0.25 give logical 1 and offset 0.75.
				if (positionOffset == 0f && positionOffsetPixels == 0) {
					lastPosition = rtl ? reversePosition(position) : position;
				} else {
					// A nonzero offset means the pager sits between two pages, so the next
					// physical page is the one reported.
					lastPosition = rtl ? reversePosition(position + 1) : position + 1;
				}
				// The offset is flipped to 1 - offset when positive, but positionOffsetPixels is
				// passed through unflipped.
				wrapped.onPageScrolled(lastPosition, (positionOffset > 0f) ? (1f - positionOffset) : (positionOffset), positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (!WrapContentRtlPager.this.suppressCallbacks) {
				// With 5 pages, physical selection 4 is reported as logical 0.
				wrapped.onPageSelected(rtl ? reversePosition(position) : position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (!WrapContentRtlPager.this.suppressCallbacks) {
				// Scroll state has no position, so it passes through as is.
				wrapped.onPageScrollStateChanged(state);
			}
		}

		private int reversePosition(int position) {
			final PagerAdapter adapter = getAdapter();
			// Unlike mirrorPosition, a missing adapter returns the position itself and negatives
			// are not special-cased.
			return adapter != null ? (adapter.getCount() - position - 1) : (position);
		}
	}

	/**
	 * Presents the delegate's pages in mirrored order, so physical position i shows delegate page
	 * getCount()-i-1.
	 */
	private class RtlPagerAdapter extends DelegatingPagerAdapter {

		/**
		 * Count last seen; checkCountChanged compares against it and setPrimaryItem mirrors with
		 * it.
		 */
		private int lastCount;

		RtlPagerAdapter(PagerAdapter delegate) {
			super(delegate);
			this.lastCount = delegate.getCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(mirrorIndex(position));
		}

		@Override
		public float getPageWidth(int position) {
			return super.getPageWidth(mirrorIndex(position));
		}

		@Override
		public int getItemPosition(Object item) {
			final int position = super.getItemPosition(item);
			// Negative results such as PagerAdapter.POSITION_UNCHANGED and POSITION_NONE pass
			// through unmirrored.
			return (position >= 0) ? (mirrorIndex(position)) : (position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, mirrorIndex(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object item) {
			super.destroyItem(container, mirrorIndex(position), item);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object item) {
			// Mirrors with lastCount, not getCount(): with lastCount 5, physical 0 becomes 4 even
			// if the delegate's count has just changed.
			position = (this.lastCount - position - 1);
			super.setPrimaryItem(container, position, item);
		}

		private int mirrorIndex(int index) {
			// getCount() reads the delegate's live count.
			return getCount() - index - 1;
		}

		private void checkCountChanged() {
			final int newCount = getCount();
			if (newCount != this.lastCount) {
				// The argument goes through the mirroring setCurrentItem with the new count: going
				// from 0 to 3 pages passes max(0, -1) = 0, which lands on physical 2, logical page
				// 0, without notifying listeners.
				setCurrentItemWithoutNotification(Math.max(0, this.lastCount - 1));
				// Updated only after the jump, so the jump's argument is computed from the old
				// count.
				this.lastCount = newCount;
			}
		}
	}

	/**
	 * Static and tied to one wrapper, so each setAdapter builds a new observer for the new
	 * wrapper.
	 */
	private static class AdapterDataObserver extends DataSetObserver {

		private final RtlPagerAdapter pagerAdapter;

		private AdapterDataObserver(RtlPagerAdapter pagerAdapter) {
			this.pagerAdapter = pagerAdapter;
		}

		@Override
		public void onChanged() {
			super.onChanged();
			// Runs on every data set change, but checkCountChanged only acts when the count
			// differs.
			this.pagerAdapter.checkCountChanged();
		}
	}
}
