/*
 * Screen helpers: pixel width, a resource qualifier string chosen from display size, and
 * dp-to-pixel conversion.
 */
package il.co.calrivia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

	public static int getScreenWidth(Activity activity) {
		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int toReturn = metrics.widthPixels;
		Logger.log("screenWidth: " + toReturn);
		return toReturn;
	}

	public static String getScreenQualifier(Context context) {

        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(systemService != null){
            Display display = systemService.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Three exact pixel sizes get their own qualifier; any other size, or a missing window
            // service, falls through to the screen-layout size class.
            if(width == 720 && height == 1480){
                return "w720dp-h1480dp";
            }else if(width == 1080 && height == 2220){
                return "w1080dp-h2220dp";
            }else if(width == 1440 && height == 2960){
                return "w1440dp-h2960dp";
            }


        }

        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		Logger.log("Screen Size: " + screenSize);
		// Small maps to "hdpi", normal to "xhdpi" and large to "xxhdpi", while xlarge and
		// undefined get "xxxhdpi"; a 1080x1920 display with a normal layout therefore gives
		// "xhdpi".
		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return "hdpi";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return "xhdpi";
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return "xxhdpi";
		}
		return "xxxhdpi";
	}

	public static int dpToPx(Context context, float dp) {
		// Scales by densityDpi/160 and truncates: 10 dp at 480 dpi gives 30 px, and 1.5 dp at 240
		// dpi gives 2.
		return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}
}
