/*
 * A RecyclerView that scales fling velocities down before the normal fling handling.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class InManageRecyclerView extends RecyclerView {

	public InManageRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InManageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public InManageRecyclerView(Context context) {
		super(context);
	}

	/**
	 * slows the fling down: 60% horizontally, 80% vertically
	 */
	@Override
	public boolean fling(int velocityX, int velocityY){

		// intValue truncates toward zero: a velocityX of -1001 gives -600.6 and then -600, and a
		// velocityY of 1500 gives 1200.
		return super.fling(Double.valueOf((double)velocityX * 0.6).intValue(), Double.valueOf((double)velocityY * 0.8).intValue());
	}
}
