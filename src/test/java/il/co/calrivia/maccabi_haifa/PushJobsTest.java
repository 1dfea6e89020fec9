package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.support.design.widget.BottomNavigationView;

import backend.BackendServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pushwoosh.repository.RepositoryModule;
import il.co.calrivia.PushGcmIntentService;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;
import il.co.calrivia.maccabi_haifa.fragments.ArticleFragment;
import il.co.calrivia.managers.UrlHandler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Pushes reach the running app as a phone hands them on (the app's services), against the backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's shadow of this manager keeps every posted notification, which push counts and
	 * reads.
	 */
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private Activity main;

	@Rule
	public final TestRule backend = AppRunner.backend();

	@Before
	public void start() throws Exception {
		main = AppRunner.launch(null);
	}

	private Notification push(Class<? extends Service> service, Intent message) {
		// The count taken before the push lets the wait tell the new notification apart from
		// earlier ones.
		int before = shadowOf(manager).size();
		// create then startCommand delivers the intent as the system would; 0 and 1 are the flags
		// and the start id.
		Robolectric.buildService(service, message).create().startCommand(0, 1);
		assertTrue(AppRunner.pumpUntil(() -> shadowOf(manager).size() > before, 3000));
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Takes the newest notification as the last in the list.
		return shown.get(shown.size() - 1);
	}

	private List<JSONObject> pushLog(int count) {
		// Waits up to 3000 ms but returns the records either way, so too few records fail at the
		// caller's get.
		AppRunner.pumpUntil(() -> BackendServer.records("pushLog").size() >= count, 3000);
		return BackendServer.records("pushLog");
	}

	@Test
	public void startUpSendsTheTokenAndTheReplyTurnsThePushSdkOn() throws Exception {
		// The token was registered during the launch in start, before this test body runs.
		List<JSONObject> stored = BackendServer.records("registerPushNotification");
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, stored.get(0).getString("deviceToken"));
		assertEquals("0123456789abcdef", stored.get(0).getString("udid"));
		assertTrue(((MaccabiApplication) app).getPushFlow().isPushReady());
		// the push SDK part registered (its registrar works on its own thread)
		assertTrue(AppRunner.pumpUntil(() -> token.equals(RepositoryModule.getRegistrationPrefs().getRegistrationId().getValue()), 2000));

		// the settings switch turns it off through the server's answer
		UrlHandler links = ((MaccabiApplication) app).createUrlHandler();
		links.handleUrl("exampleapp://?page=settings", links.createOptions(true));
		// A condition that is never true makes the pump run for the full 500 ms, so the settings
		// screen can show.
		AppRunner.pumpUntil(() -> false, 500);
		main.findViewById(R.id.cbNotifications).performClick();
		// Unchecking the switch must both end push readiness and clear the push SDK's registration
		// id.
		assertTrue(AppRunner.pumpUntil(() -> !((MaccabiApplication) app).getPushFlow().isPushReady()
				&& RepositoryModule.getRegistrationPrefs().getRegistrationId().getValue() == null, 3000));
	}

	@Test
	public void appNotificationShowsItsTextAndItsTapOpensTheLinkedScreen() throws Exception {
		Notification shown = push(FireBaseGCMService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
				.putExtra("notification_body", "Goal!").putExtra("page", "article").putExtra("id", "2").putExtra("msg_id", "m1"));
		assertEquals(String.valueOf(android.R.attr.id), shown.getChannelId());
		assertEquals("Goal!", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("Goal!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Receipt is logged first and the tap second, so the records keep that order.
		assertEquals("received", pushLog(1).get(0).getString("event"));

		shown.contentIntent.send();
		assertEquals("opened", pushLog(2).get(1).getString("event"));
		BaseActivity current = ((MaccabiApplication) app).getCurrentActivity();
		assertTrue(AppRunner.pumpUntil(() -> current.getCurrentFragment() instanceof ArticleFragment, 3000));
		// Tapping the notification also removes it.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// with the app closed, the tap relaunches it onto the link
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		push(FireBaseGCMService.class, new Intent().putExtra("notification_body", "Final").putExtra("page", "games")).contentIntent.send();
		try {
			AppRunner.pumpUntil(() -> false, 1000);
			// Reached only if the tap did not end the app within 1000 ms; the AppExit thrown from
			// the pump is the expected path.
			fail("no relaunch");
		} catch (AppRunner.AppExit exit) {
			Intent relaunch = shadowOf((android.app.Application) app).getNextStartedActivity();
			assertEquals(StartUpActivity.class.getName(), relaunch.getComponent().getClassName());
			assertEquals("exampleapp://?page=games", relaunch.getDataString());
		}
	}

	@Test
	public void dataOnlyPushGoesThroughTheSdkAndItsTapOpensTheLinkInTheApp() throws Exception {
		// A push with "message" in place of "notification_body" takes the SDK's path.
		Notification shown = push(FireBaseGCMService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
				.putExtra("message", "Kickoff").putExtra("page", "article").putExtra("id", "1"));
		assertEquals("Kickoff", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		shown.contentIntent.send();
		BaseActivity current = ((MaccabiApplication) app).getCurrentActivity();
		assertTrue(AppRunner.pumpUntil(() -> current.getCurrentFragment() instanceof ArticleFragment, 3000));
		// Opening an article also selects the News tab in the bottom bar.
		assertEquals(R.id.navigation_news, ((BottomNavigationView) current.findViewById(R.id.bottomNavigation)).getSelectedItemId());
	}

	@Test
	public void legacyGcmMessageIsShownAndLogged() throws Exception {
		// The legacy GCM receive action goes to PushGcmIntentService rather than the Firebase
		// service.
		Notification shown = push(PushGcmIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Legacy").putExtra("page", "games").putExtra("msg_id", "g1"));
		assertEquals("Legacy", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(shown.getSmallIcon());
		assertEquals("g1", pushLog(1).get(0).getString("msgId"));
		// The tap's intent carries the link inside a bundle under "bundle_key", built from the
		// push's page extra.
		assertEquals("exampleapp://?page=games", shadowOf(shown.contentIntent).getSavedIntent().getBundleExtra("bundle_key").getString("deepLink"));
	}
}
