/*
 * A DrawerLayout that always measures itself with both dimensions set to EXACTLY at the size the
 * parent offered, since DrawerLayout rejects any other measure mode.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class InManageDrawerLayout extends DrawerLayout {

	public InManageDrawerLayout(Context context){
		super(context);
	}

	public InManageDrawerLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public InManageDrawerLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		// Only the mode changes: an AT_MOST 500 width becomes EXACTLY 500, and an UNSPECIFIED spec
		// of size 0 becomes EXACTLY 0.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
