/*
 * A button that takes its typeface from the InManageTextView styleable attributes and keeps a
 * TextStyler in step with its text size and line limits. Only the attribute constructors set up
 * the styler and font, and only outside edit mode. The one-argument constructor leaves styler
 * null. The size and line overrides call super first and then forward to the styler if there is
 * one.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import il.co.calrivia.R;

public class InManageButton extends AppCompatButton implements TextStyler.StyleTarget {

	private TextStyler styler;

	public InManageButton(Context context) {
		super(context);
	}

	public InManageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
	}

	public InManageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()) {
			initStyler(attrs, defStyleAttr);
			// The TypedArray must be recycled after reading; a missing typeface attribute reads as
			// 0.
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

	/**
	 * Needs a styler, which exists only when the button was built with attributes outside edit
	 * mode.
	 */
	public float getPrecision(){

		return styler.getPrecision();
	}

	public void setPrecision(float precision){

		styler.setPrecision(precision);
	}

	@Override
	public void onPrecisionChanged(float oldPrecision, float newPrecision){}

	@Override
	public void setOnClickListener(OnClickListener clickListener){

		// Even a null listener is wrapped, so super always receives a non-null
		// ClickListenerWrapper.
		super.setOnClickListener(new ClickListenerWrapper(clickListener));
	}
}
