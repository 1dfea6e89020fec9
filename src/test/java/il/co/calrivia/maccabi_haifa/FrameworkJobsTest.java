/*
 * Checks app-wide behaviour: screen views in both analytics services, crash reports sent to the
 * server, the request manager's reply thread, a restart after idle time, and pictures loaded from
 * the media server. AppRunner.device() runs before each test. home() launches the app with no link
 * and waits until a fragment is resumed. Some tests read internal state by reflection or through
 * stored values, and some drive the activity lifecycle by hand to act out leaving the app and
 * returning to it.
 */
package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.widget.ImageView;

import backend.BackendServer;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.analytics.GoogleAnalyticsTracker;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.ThemeResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.HostUrlServerRequest;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;
import il.co.calrivia.maccabi_haifa.navigation.HomeItems;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.navigation.PushFlow;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	@Before
	public void startDevice() throws Exception {
		AppRunner.device();
	}

	/** The app started as a user starts it, once its home screen is shown. */
	private static BaseActivity home() throws Exception {
		BaseActivity main = (BaseActivity) AppRunner.launch(null);
		// Waits until the current fragment is resumed, at which point the test expects its screen
		// view to have been sent.
		assertTrue(AppRunner.pumpUntil(() -> main.getCurrentFragment() != null && main.getCurrentFragment().isResumed(), 10000));
		return main;
	}

	@Test
	public void eachFragmentShownIsAScreenViewInGoogleAndFirebaseAnalytics() throws Exception {
		BaseActivity main = home();
		String screen = main.getCurrentFragment().getScreenName();
		// The tracker field is private to GoogleAnalyticsTracker, so it is read by reflection from
		// the analytics hub's config object.
		Field field = GoogleAnalyticsTracker.class.getDeclaredField("tracker");
		field.setAccessible(true);
		Tracker tracker = (Tracker) field.get(BaseApplication.getInstance().createAnalyticsHub().getConfig());
		List<String> sent = new ArrayList<>();
		// Reduces each hit to type:screen:tracking id, using its "&t", "&cd" and "&tid"
		// parameters. A screen view of the current fragment then reads "screenview:<name>:<id>".
		for (Map<String, String> hit : tracker.getSentHits())
			sent.add(hit.get("&t") + ":" + hit.get("&cd") + ":" + hit.get("&tid"));
		assertTrue(sent.toString(), sent.contains("screenview:" + screen + ":UA-00000000-1"));
		List<String> screens = FirebaseAnalytics.getInstance(main).getScreens();
		// The last screen Firebase recorded must be the fragment now shown.
		assertEquals(screen, screens.get(screens.size() - 1));
	}

	@Test
	public void anUncaughtExceptionIsReportedToTheServerThenHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// Saves the previous default handler and restores it in finally, so later tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before the app starts, so the handler the app sets up receives this one as the
		// handler to hand exceptions on to. The list records what reaches it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			home();
			// the main thread dies of an exception: the runtime hands it to the default handler
			Thread thread = Thread.currentThread();
			// ThreadGroup.uncaughtException passes the exception to the default handler, as the
			// runtime does when a thread dies.
			thread.getThreadGroup().uncaughtException(thread, new IllegalStateException("crash-on-tap"));
			assertEquals("crash-on-tap", handedOn.get(0).getMessage());
			// sent with the loader up; the reply takes it down
			assertTrue(AppRunner.pumpUntil(() -> !BackendServer.records("errorReport").isEmpty()
					&& BaseApplication.getInstance().createRequestManager().isBackEnabled(), 5000));
			JSONObject report = BackendServer.records("errorReport").get(0);
			String text = report.getString("content");
			// The report's content must name the message, the class of the crashing code, and the
			// last request the app sent.
			assertTrue(text, text.contains("Message:crash-on-tap") && text.contains("ClassName:" + getClass().getName()));
			assertTrue(text, text.contains("LastRequest:method: "));
			assertEquals("0123456789abcdef", report.getString("udid"));
			// on the splash screen, which shows no fragment
			Robolectric.buildActivity(StartUpActivity.class).setup();
			thread.getThreadGroup().uncaughtException(thread, new IllegalStateException("crash-on-start"));
			assertEquals("crash-on-start", handedOn.get(1).getMessage());
			// A second report must arrive even though this screen shows no fragment.
			assertTrue(AppRunner.pumpUntil(() -> BackendServer.records("errorReport").size() == 2, 5000));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aRequestGoesThroughTheRequestManagerAndItsParsedReplyComesBackOnTheMainThread() throws Exception {
		BaseApplication app = (BaseApplication) AppRunner.device();
		// Slot 0 receives either the parsed response or the error, and slot 1 receives the thread
		// the success callback ran on.
		Object[] reply = new Object[2];
		app.createRequestManager().sendRequest(new HostUrlServerRequest(new TypedRequestSender() {
			@Override
			public void sendTyped(String action, BaseServerRequest request, BaseResponse response) {
				reply[0] = response;
				reply[1] = Thread.currentThread();
			}

			@Override
			public void send(String action, BaseServerRequest request, BaseResponse.ErrorInfo error) {
				reply[0] = error;
			}
		}));
		assertTrue(AppRunner.pumpUntil(() -> reply[0] != null, 5000));
		// The host URL reply is parsed as a ThemeResponse whose URL points at the backend's /api/
		// path on AppRunner.port().
		assertEquals("http://127.0.0.1:" + AppRunner.port() + "/api/", ((ThemeResponse) reply[0]).getUrl());
		// The callback must run on the main looper's thread.
		assertEquals(Looper.getMainLooper().getThread(), reply[1]);
	}

	/** The user leaves the app (home button) and later comes back to it. */
	private static void leaveAndComeBack(Activity activity, long idleMs) {
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(activity);
		phone.callActivityOnStop(activity);
		BaseApplication app = BaseApplication.getInstance();
		// Rather than waiting, moves the stored leave time back by idleMs, so on return the app
		// counts idleMs of background time. onStop must already have stored this value, which is a
		// string of milliseconds.
		long left = Long.parseLong(app.getStoredValue(BaseApplication.TAG, "restartTimeInBackground")) - idleMs;
		app.updateValue(BaseApplication.TAG, "restartTimeInBackground", String.valueOf(left));
		// Restart, start and resume are called in the order the platform uses when an activity
		// comes back.
		phone.callActivityOnRestart(activity);
		phone.callActivityOnStart(activity);
		phone.callActivityOnResume(activity);
	}

	@Test
	public void theAppRestartsWhenItComesBackAfterTheIdleTime() throws Exception {
		Activity main = AppRunner.launch(null);
		int idle = BaseApplication.getInstance().getNavigationState().getMedia().getRestartOnIdleMs();
		// Half the idle time is too short, so no activity is started.
		leaveAndComeBack(main, idle / 2);
		assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
		try {
			// Going 1 s past the idle time makes the app start StartUpActivity and exit, which
			// surfaces here as AppExit with status 2.
			leaveAndComeBack(main, idle + 1000);
			fail("no restart");
		} catch (AppRunner.AppExit exit) {
			assertEquals(2, exit.status);
		}
		assertEquals(StartUpActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void picturesFromTheMediaServerAreShown() throws Exception {
		Activity main = AppRunner.launch(null);
		ImageView logo = main.findViewById(R.id.ibLogo);
		assertTrue(AppRunner.pumpUntil(() -> logo.getDrawable() != null, 5000));
		assertEquals(48, logo.getDrawable().getIntrinsicWidth()); // the stand-in's 48 px picture
		// the bottom menu's icons: paths relative to the media server
		MenuItem home = ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getMenu().getItem(0);
		// The first bottom-menu item's icon is loaded from a path relative to the media server and
		// must become a 48 px bitmap.
		assertTrue(AppRunner.pumpUntil(() -> home.getIcon() instanceof BitmapDrawable && home.getIcon().getIntrinsicWidth() == 48, 5000));
	}
}
