package il.co.calrivia.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that hands the click to the given span and draws the link underlined or not.
 */
public class ClickableTextSpan extends ClickableSpan {

	private final ClickableSpan clickable;
	private final boolean underline;

	public ClickableTextSpan(ClickableSpan clickable, boolean underline) {
		this.clickable = clickable;
		this.underline = underline;
	}

	@Override
	public void onClick(View widget) {
		clickable.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		clickable.updateDrawState(paint);
		paint.setUnderlineText(underline);
	}
}
