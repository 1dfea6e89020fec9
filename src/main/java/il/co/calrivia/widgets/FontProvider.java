package il.co.calrivia.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import il.co.calrivia.R;

/**
 * The app's fonts (res/font). A typeface value is a {@link Typeface} style (0 normal, 1 bold,
 * 2 italic, 3 bold italic) or 4, the emphasised (bold) style; the font type is the ordinal of a
 * {@link FontType}.
 */
public class FontProvider {

	public enum FontType {
		HEEBO(R.font.heebo_regular, R.font.heebo_bold);

		private final int regular;
		private final int bold;

		FontType(int regular, int bold) {
			this.regular = regular;
			this.bold = bold;
		}
	}

	/** When false, the system fonts are used in the requested style. */
	public static boolean useCustomFont = true;

	public static void applyTypeface(TextView textView, int typeface) {
		applyTypeface(textView, typeface, FontType.HEEBO.ordinal());
	}

	public static void applyTypeface(TextView textView, int typeface, int fontType) {
		textView.setTypeface(getTypeface(textView.getContext(), typeface, fontType));
	}

	public static Typeface getTypeface(Context context, int typeface) {
		return getTypeface(context, typeface, FontType.HEEBO.ordinal());
	}

	private static Typeface getTypeface(Context context, int typeface, int fontType) {
		boolean bold = typeface == Typeface.BOLD || typeface == Typeface.BOLD_ITALIC || typeface == 4;
		boolean italic = typeface == Typeface.ITALIC || typeface == Typeface.BOLD_ITALIC;
		if (!useCustomFont) {
			return Typeface.defaultFromStyle((bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
		}
		FontType type = FontType.values()[fontType];
		int fontId = bold ? type.bold : type.regular;
		Typeface font = ResourcesCompat.getFont(context.getApplicationContext(), fontId);
		return italic ? Typeface.create(font, bold ? Typeface.BOLD_ITALIC : Typeface.ITALIC) : font;
	}
}
