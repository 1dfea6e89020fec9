/*
 * Robolectric tests that hand push payloads to the app's
 * PushWooshNotificationService.handleMessage. Each checks the outcome on the shadow
 * NotificationManager, in the app's broadcasts and started activities, and in event subscribers.
 * An alert posts a notification, commands and silent pushes post none, and tapping a notification
 * that carries a launch key starts that package's launcher activity.
 */
package com.pushwoosh.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.pushwoosh.core.GetAttributesEvent;
import com.pushwoosh.internal.event.Events;
import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.notification.action.NotificationEvent;
import il.co.calrivia.maccabi_haifa.PushWooshNotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Pushes enter as the app's PushWooshNotificationService gets them (handleMessage), through the first commit's chains.
@RunWith(RobolectricTestRunner.class)
public class PushChainsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Builds a payload from alternating key and value strings, each stored as a string extra. An
	 * odd count makes pairs[i + 1] run past the end of the array.
	 */
	private static Bundle push(String... pairs) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < pairs.length; i += 2)
			bundle.putString(pairs[i], pairs[i + 1]);
		return bundle;
	}

	@Test
	public void alertPostsOneNotificationWithItsTextAndBadge() {
		List<NotificationEvent> events = new ArrayList<>();
		// Collects each NotificationEvent published while the message is handled; exactly one is
		// expected for this alert.
		Events.subscribe(NotificationEvent.class, events::add);
		new PushWooshNotificationService().handleMessage(push("message", "Goal!", "badge", "3"));
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Goal!", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The badge "3" arrives as a string and must end up as the notification's int number.
		assertEquals(3, shown.get(0).number);
		assertEquals(1, events.size());
	}

	@Test
	public void everyCommandIsHandledAndShowsNothing() {
		List<GetAttributesEvent> asked = new ArrayList<>();
		Events.subscribe(GetAttributesEvent.class, asked::add);
		PushWooshNotificationService extension = new PushWooshNotificationService();
		// attributes is a JSON array held in a string; subscribers should get it as the list team,
		// city.
		extension.handleMessage(push("command", "getAttributes", "attributes", "[\"team\",\"city\"]"));
		extension.handleMessage(push("command", "setLogLevel", "level", "DEBUG"));
		assertEquals(Arrays.asList("team", "city"), asked.get(0).getAttributes());
		assertEquals("DEBUG", Logger.getLevel());
		// Neither command may post a notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void silentPushIsBroadcastWithItsDataAndShowsNothing() {
		// silent set to "1" turns the push into a broadcast. The extra key score should appear
		// inside the JSON string extra.
		new PushWooshNotificationService().handleMessage(push("message", "x", "silent", "1", "score", "2:1"));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(app.getPackageName() + ".action.SILENT_PUSH_RECEIVE", sent.getAction());
		assertTrue(sent.getStringExtra("pw_data_json_string").contains("\"score\":\"2:1\""));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void tapRunsTheOpenChainThatLaunchesTheNamedPackage() throws Exception {
		ResolveInfo shop = new ResolveInfo();
		shop.activityInfo = new ActivityInfo();
		shop.activityInfo.packageName = "com.example.shop";
		shop.activityInfo.name = "com.example.shop.Main";
		// Registers a launcher activity for the package, so that resolving its launch intent, as
		// the tap should, finds com.example.shop.Main.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.shop"), shop);
		new PushWooshNotificationService().handleMessage(push("message", "Sale", "launch", "com.example.shop"));

		// Sending the content intent plays the tap. Idling the main looper then lets the work it
		// posts run before the started activities are read.
		shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// the most recent start, after the app's own launch
		assertEquals("com.example.shop.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
