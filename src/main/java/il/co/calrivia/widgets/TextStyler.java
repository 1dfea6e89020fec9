/*
 * Wraps an AutofitHelper made for a TextView: the view's text size and line changes go to the
 * helper, which shrinks the text to fit the width, and each size the helper settles on is passed
 * on to a StyleTarget.
 */
package il.co.calrivia.widgets;

import android.util.AttributeSet;
import android.widget.TextView;

import me.grantland.widget.AutofitHelper;

/**
 * Fits a text widget's text to its width (AutofitHelper of autofittextview), and tells the widget
 * of each new text size.
 */
public class TextStyler {

	public interface StyleTarget {
		void onPrecisionChanged(float oldPrecision, float newPrecision);
	}

	private final AutofitHelper helper;

	private TextStyler(AutofitHelper helper) {
		this.helper = helper;
	}

	public static TextStyler create(TextView view, AttributeSet attrs, int defStyle) {
		return new TextStyler(AutofitHelper.create(view, attrs, defStyle));
	}

	/**
	 * Each call adds one more listener to the helper. The helper reports the new size first, and
	 * the target receives the two sizes old first. Returns this so calls can be chained.
	 */
	public TextStyler setTarget(final StyleTarget target) {
		helper.addOnTextSizeChangeListener(new AutofitHelper.OnTextSizeChangeListener() {
			@Override
			public void onTextSizeChange(float textSize, float oldTextSize) {
				target.onPrecisionChanged(oldTextSize, textSize);
			}
		});
		return this;
	}

	public void onTextSizeChanged(int unit, float size) {
		helper.setTextSize(unit, size);
	}

	public void onLinesChanged(int lines) {
		helper.setMaxLines(lines);
	}

	public float getPrecision() {
		return helper.getPrecision();
	}

	public void setPrecision(float precision) {
		helper.setPrecision(precision);
	}
}
