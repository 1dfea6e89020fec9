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
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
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
		return Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
	}

	/** Each test of a class with {@code @Rule public final TestRule backend = AppRunner.backend();} runs against the backend stand-in, in a fresh process after it. */
	public static TestRule backend() {
		return (test, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				BackendServer.start(port());
				try {
					test.evaluate();
				} finally {
					BackendServer.stop();
					newProcess();
				}
			}
		};
	}

	/** The app's singletons (a static "instance" each), which outlive a test's application here but not a phone's process. */
	private static final String[] SINGLETONS = ("managers.Environment2 managers.LoginManager managers.UrlHandler managers.ProcessController"
			+ " managers.StartUpManager managers.PopupQueue managers.DialogController managers.FacebookLoginController managers.GcmRegistrar"
			+ " managers.ShareManager managers.BundleCache managers.PaymentFlowHandler managers.DateFormatter base.BaseEncryption"
			+ " analytics.AnalyticsHub analytics.GoogleAnalyticsTracker maccabi_haifa.navigation.PushFlow maccabi_haifa.navigation.NavigationManager"
			+ " maccabi_haifa.navigation.ScreenNavigator maccabi_haifa.navigation.DialogManager maccabi_haifa.navigation.HomeItems").split(" ");

	/** A fresh process for the next start: no singletons of an earlier test, the managers started again. */
	public static void newProcess() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		for (String name : SINGLETONS) {
			Field f = Class.forName("il.co.calrivia." + name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app.getManagers();
		app.startManagers();
	}

	public static Application device() throws Exception {
		appThread = Thread.currentThread();
		Environment2.baseUrl = "http://127.0.0.1:" + port() + "/api/";
		Application app = RuntimeEnvironment.getApplication();
		newProcess();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// As on a phone, the app's own task is the one getRunningTasks reports, with the app on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, StartUpActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// As on a phone, Play services defines the permission to receive pushes.
		PermissionInfo receive = new PermissionInfo();
		receive.name = "com.google.android.c2dm.permission.RECEIVE";
		receive.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).addPermissionInfo(receive);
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
			if (next.getComponent() == null)
				continue; // a chooser or a system screen, not one of the app's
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
