/*
 * A check box with the shared typeface and TextStyler setup that reports its checked state as a
 * validation session and rate-limits its click listener. setOnClickListener stores the given
 * listener, and super always gets throttledClickListener. That listener forwards a click only if
 * more than 1500 ms have passed since the last forwarded one.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;

public class InManageCheckBox extends AppCompatCheckBox implements SessionProvider, TextStyler.StyleTarget {

	private TextStyler styler;
	private View.OnClickListener clickListener;
	/**
	 * Starts at 0, so the first click is always forwarded; dropped clicks do not move it.
	 */
	private long lastClickTime = 0;
	private final OnClickListener throttledClickListener = new OnClickListener(){

		@Override
		public void onClick(View v){

			// The gap must be strictly greater than 1500 ms. If the last forward was at 10000, a
			// click at 11500 is dropped (11500 < 11500 is false) and one at 11501 passes. With no
			// listener set, nothing is forwarded and the time stays unchanged.
			if (lastClickTime + 1500 < System.currentTimeMillis() && clickListener != null){

				lastClickTime = System.currentTimeMillis();
				clickListener.onClick(v);
			}
		}
	};

	public InManageCheckBox(Context context){

		super(context);
	}

	public InManageCheckBox(Context context, AttributeSet attrs){

		this(context, attrs, android.support.v7.appcompat.R.attr.checkboxStyle);
	}

	public InManageCheckBox(Context context, AttributeSet attrs, int defStyleAttr){

		super(context, attrs, defStyleAttr);
		if (!isInEditMode()){

			initStyler(attrs, defStyleAttr);
			TypedArray ta = context
					.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
			FontProvider.applyTypeface(this, ta
					.getInt(R.styleable.InManageTextView_typeface, 0));
			ta.recycle();
		}
	}

	private void initStyler(AttributeSet attrs, int defStyleAttr){

		styler = TextStyler.create(this, attrs, defStyleAttr).setTarget(this);
	}

	@Override
	public void setTextSize(int unit, float size){

		super.setTextSize(unit, size);
		if (styler != null){

			styler.onTextSizeChanged(unit, size);
		}
	}

	@Override
	public void setLines(int lines){

		super.setLines(lines);
		if (styler != null){

			styler.onLinesChanged(lines);
		}
	}

	@Override
	public void setMaxLines(int maxLines){

		super.setMaxLines(maxLines);
		if (styler != null){

			styler.onLinesChanged(maxLines);
		}
	}

	public float getPrecision(){

		return styler.getPrecision();
	}

	public void setPrecision(float precision){

		styler.setPrecision(precision);
	}

	@Override
	public void onPrecisionChanged(float oldPrecision, float newPrecision){}

	@Override
	public void setOnClickListener(OnClickListener onClickListener){

		clickListener = onClickListener;
		super.setOnClickListener(throttledClickListener);
	}

	@Override
	public ValidationState getSession(){

		// Checked maps to VALID and unchecked to EMPTY; no other state is returned.
		return isChecked() ? ValidationState.VALID : ValidationState.EMPTY;
	}
}
