package il.co.calrivia.maccabi_haifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import il.co.calrivia.managers.Environment2;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a phone does: the device's id, the manifest's content providers,
 * then the launcher activity (with a link as its data, if one is given), following each activity the
 * app starts until the main screen is up.
 */
public class AppRunner {

	/** What the app's System.exit throws here instead of ending the test JVM (the pom allows a security manager). */
	public static class AppExit extends SecurityException {
		public final int status;

		AppExit(int status) {
			super("the app exited with status " + status);
			this.status = status;
		}
	}

	/** The thread the app runs on in this test (Robolectric's main thread); only its exits are the app's. */
	private static volatile Thread appThread;

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				if (Thread.currentThread() == appThread)
					throw new AppExit(status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
	}

	/** The backend stand-in's port for this run (system property backend.port, as the pom passes it). */
	public static int port() {
		return Integer.getInteger("backend.port", 18080);
	}

	public static Application device() throws Exception {
		appThread = Thread.currentThread();
		Environment2.baseUrl = "http://127.0.0.1:" + port() + "/api/";
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
		return app;
	}

	/** Launches the app, optionally with a link, and returns the activity it ends on. */
	public static Activity launch(String link) throws Exception {
		device();
		Intent intent = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
		if (link != null)
			intent.setData(Uri.parse(link));
		Activity current = Robolectric.buildActivity(StartUpActivity.class, intent).setup().get();
		for (Intent next; (next = waitForStart()) != null; )
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		pumpUntil(() -> false, 1000);
		return current;
	}

	private static Intent waitForStart() {
		Intent[] next = new Intent[1];
		pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 4000);
		return next[0];
	}

	/** Runs the main looper, letting the app's requests come back, until the condition holds or the time is up. */
	public static boolean pumpUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
