/*
 * Static view helpers: an id source for views built in code, and color tinting of compound
 * drawables and bitmaps with SRC_IN filters, which keep a drawable's shape and replace its color.
 */
package il.co.calrivia.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    private static final AtomicInteger idGenerator = new AtomicInteger(15_000_000);

    /**
     * Delegates to the platform generator, whose ids do not clash with resource ids.
     */
    public static int newViewId() {

        return View.generateViewId();
    }

    public static void tintCompoundDrawables(@ColorInt int color, TextView... views) {

        for (TextView view : views) {

            Drawable[] drawables = view.getCompoundDrawablesRelative();

            // Only the first non-null drawable among start, top, end and bottom is tinted, because
            // the loop breaks after it.
            for (int i = 0; i < 4; i++) {

                if (drawables[i] != null) {

                    drawables[i].setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    break;
                }
            }
        }
    }

    public static Bitmap tintedCopy(Drawable original, @ColorInt int color) {

        // The filter also stays on the passed drawable. The cast below requires the drawable to be
        // a BitmapDrawable.
        original.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        Bitmap bitmap = ((BitmapDrawable) original).getBitmap();
        Bitmap bmOut = bitmap.copy(bitmap.getConfig(), true);

        Paint paint;
        Canvas canvas;

        paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas = new Canvas(bmOut);
        canvas.drawBitmap(bmOut, 0, 0, paint);

        return bmOut;
    }
}
