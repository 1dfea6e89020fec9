package il.co.calrivia.maccabi_haifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
		// A fresh process: the managers' singletons (static fields of their own type) of an earlier launch in this JVM go.
		for (Object manager : ((BaseApplication) app).getManagers())
			for (Class<?> c = manager.getClass(); c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (Modifier.isStatic(f.getModifiers()) && f.getType().isInstance(manager)) {
						f.setAccessible(true);
						f.set(null, null);
					}
		((BaseApplication) app).startManagers();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// As on a phone, the app's own task is the one getRunningTasks reports, with the app on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, StartUpActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
		return app;
	}

	/** Launches the app, optionally with a link, and returns the activity it ends on. */
	public static Activity launch(String link) throws Exception {
		return launch(link, a -> {});
	}

	/** The same, handing each activity the app reaches to seen: when the app leaves it, or the last once it is settled. */
	public static Activity launch(String link, Consumer<Activity> seen) throws Exception {
		device();
		Intent intent = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
		if (link != null)
			intent.setData(Uri.parse(link));
		return follow(Robolectric.buildActivity(StartUpActivity.class, intent).setup().get(), seen);
	}

	/** Follows each activity the app starts from current (e.g. after a tap) until none is started for 4 s. */
	public static Activity follow(Activity current, Consumer<Activity> seen) throws Exception {
		for (Intent next; (next = waitForStart()) != null; ) {
			seen.accept(current);
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		pumpUntil(() -> false, 1000);
		seen.accept(current);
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
