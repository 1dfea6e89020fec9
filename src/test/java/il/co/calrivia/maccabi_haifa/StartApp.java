package il.co.calrivia.maccabi_haifa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import backend.BackendServer;
import il.co.calrivia.activities.BaseActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the default test run): starts the backend stand-in, then the app
 * from its launcher, with the system property link as the launch intent's data if set, follows it to the
 * main screen and writes a PNG of each screen it reaches under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private int screens;

	@Test
	public void start() throws Exception {
		BackendServer.start(AppRunner.port());
		try {
			String link = System.getProperty("link", "");
			Activity last = AppRunner.launch(link.isEmpty() ? null : link, this::shot);
			System.out.println("The app is up on " + name(last));
		} finally {
			BackendServer.stop();
		}
	}

	private static String name(Activity a) {
		BaseActivity base = a instanceof BaseActivity ? (BaseActivity) a : null;
		return a.getClass().getSimpleName() + (base != null && base.getCurrentFragment() != null ? "-" + base.getCurrentFragment().getClass().getSimpleName() : "");
	}

	private void shot(Activity a) {
		DisplayMetrics screen = a.getResources().getDisplayMetrics();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, screen.widthPixels, screen.heightPixels);
		Bitmap b = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String file = "target/screen-" + ++screens + "-" + name(a) + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.out.println("Screen " + screens + ": " + file);
	}
}
