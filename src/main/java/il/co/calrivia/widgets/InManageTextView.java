/*
 * A text view that parses all text it is given as HTML, adds a direction mark based on the app's
 * locale direction, and keeps a TextStyler and typeface in step with its attributes. The font
 * family comes from the fontType attribute and defaults to HEEBO; setTypeFace always uses HEEBO.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;

public class InManageTextView extends AppCompatTextView implements TextStyler.StyleTarget {

	private TextStyler styler;

	public InManageTextView(Context context){
		super(context);
	}

	public InManageTextView(Context context, AttributeSet attrs){
		// Passes 0 as the default style attribute, so no theme attribute supplies default styling.
		this(context, attrs, 0);
	}

	public InManageTextView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()){
			initStyler(attrs, defStyleAttr);
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
			FontProvider.applyTypeface(this, ta.getInt(R.styleable.InManageTextView_typeface, 0)
					, ta.getInt(R.styleable.InManageTextView_fontType, FontProvider.FontType.HEEBO.ordinal()));
			ta.recycle();
		}
	}

	public void setTypeFace(int typeface){

		FontProvider.applyTypeface(this, typeface, FontProvider.FontType.HEEBO.ordinal());
	}

	private void initStyler(AttributeSet attrs, int defStyleAttr) {

		styler = TextStyler.create(this, attrs, defStyleAttr).setTarget(this);
	}

	public void setEnglishDirectionText(CharSequence text) {
		StringBuilder unicode = new StringBuilder();
		// left-to-right mark
		unicode.append("\u200e").append(text);
		// SPANNABLE keeps setText from also adding the right-to-left mark, so the text starts with
		// only the left-to-right mark.
		setText(unicode, BufferType.SPANNABLE);
	}

	@Override
	public void setText(CharSequence text, BufferType type){

		boolean isInEditMode = isInEditMode();
		boolean isRTL = !isInEditMode && BaseApplication.getInstance().createDateFormatter().isRtl();
		// Direction comes from the formatter that BaseApplication creates. The mark is skipped for
		// SPANNABLE text and in edit mode, where the application instance is not consulted.
		if (!isInEditMode && isRTL && type != BufferType.SPANNABLE){ 

			StringBuilder unicode = new StringBuilder();
			// right-to-left mark
	        unicode.append("\u200f").append(text);
	        text = unicode;
		}
        // toString drops any spans in the input, and the result always goes through Html.fromHtml,
        // so "<b>" renders bold and a bare "&" or "<" is read as markup. Newlines become "<br />"
        // first, because HTML parsing otherwise collapses them into spaces.
        String s = text.toString();
		if(s.contains("\n")) {
			s = s.replaceAll("\n","<br />");
		}
		super.setText(Html.fromHtml(s), type);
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
	public void setOnClickListener(OnClickListener clickListener){

		super.setOnClickListener(new ClickListenerWrapper(clickListener));
	}
}
