/*
 * Checks three kinds of dialog in the running app under Robolectric: a popup sent by the server,
 * the error dialog for a failed request, and the developer dialog's tools. Each test opens the app
 * by a deep link with ContactJobsTest.open, finds the dialog with ContactJobsTest.dialog, and
 * reads its views through text(). nextStarted hands back the intents the app starts, so the mail
 * and relaunch can be inspected. The developer tools sit behind a tap guard, so every tap on their
 * entry goes through developerEntry, which waits first.
 */
package il.co.calrivia.maccabi_haifa;

import static il.co.calrivia.maccabi_haifa.ContactJobsTest.dialog;
import static il.co.calrivia.maccabi_haifa.ContactJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.dialogs.AboutAppDialog;
import il.co.calrivia.dialogs.DeveloperDialog;
import il.co.calrivia.maccabi_haifa.dialogs.ErrorMessageDialog;
import il.co.calrivia.maccabi_haifa.dialogs.PopupDialog;
import il.co.calrivia.maccabi_haifa.fragments.ContactUsFragment;
import il.co.calrivia.managers.PopupQueue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server popups, the error dialog and the developer tools, from the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
	/**
	 * The assertions depend on the replies served by the backend this rule sets up, such as the
	 * popup's title and "Page not found" for page id 99.
	 */
	@Rule
	public final TestRule backend = AppRunner.backend();

	/**
	 * Casts without a check, so id must name a TextView inside the dialog, and the dialog must be
	 * showing so that getDialog() is not null.
	 */
	static String text(DialogFragment d, int id) {
		return ((TextView) d.getDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void aServerPopupIsShownOnceAndItsButtonOpensItsLink() throws Exception {
		// The popup queue keeps its shown marks in SharedPreferences named after PopupQueue's
		// class. One mark in the "old" group and one in "kept" show which marks the server
		// settings remove.
		SharedPreferences shown = RuntimeEnvironment.getApplication().getSharedPreferences(PopupQueue.class.getName(), Context.MODE_PRIVATE);
		// commit() writes synchronously, so both marks are stored before the app launches and
		// reads them.
		shown.edit().putString("old_1", "true").putString("kept_1", "true").commit();
		Activity main = ContactJobsTest.open("exampleapp://?page=contentPage&id=2");
		assertTrue(shown.contains("kept_1") && !shown.contains("old_1")); // setSettings' remove list ("old") cleared its mark
		DialogFragment popup = dialog(main, PopupDialog.class);
		// endsWith still passes if the shown text carries extra leading characters.
		assertTrue(text(popup, R.id.tvTitle).endsWith("New in the app"));
		assertTrue(text(popup, R.id.btnEnd).endsWith("Later"));
		// The start button follows the popup's link. The test waits up to 10 s for the contact
		// screen to become current, and the popup must already be removed.
		popup.getDialog().findViewById(R.id.btnStart).performClick();
		assertTrue(AppRunner.pumpUntil(() -> ((BaseActivity) main).getCurrentFragment() instanceof ContactUsFragment, 10000));
		assertFalse(popup.isAdded());

		((MaccabiApplication) main.getApplication()).getDeepLinkHandler().handleLink("exampleapp://?page=contentPage&id=2");
		// A condition that is never true makes pumpUntil run the loop for the full 2 s, so any
		// popup request can finish before the dialog tag is checked.
		AppRunner.pumpUntil(() -> false, 2000);
		assertFalse(main.getFragmentManager().findFragmentByTag("baseDialogTag") instanceof PopupDialog);
	}

	@Test
	public void aFailedRequestShowsTheServersMessage() throws Exception {
		// The backend answers page id 99 with a failure, and the error dialog shows the server's
		// own message.
		Activity main = ContactJobsTest.open("exampleapp://?page=contentPage&id=99");
		assertTrue(text(dialog(main, ErrorMessageDialog.class), R.id.tvMessage).endsWith("Page not found"));
	}

	/** The settings' developer entry, after the pause a user takes between taps (the app ignores a second tap within 1.5 s). */
	static android.view.View developerEntry(Activity main) {
		// 1600 ms is just over the 1.5 s guard, so the tap that follows is counted. The test goes
		// through here before each of its three taps.
		AppRunner.pumpUntil(() -> false, 1600);
		return ContactJobsTest.view(main, R.id.tvDevelopersEnvironment);
	}

	@Test
	public void developerToolsMailTheCallLogAndRelaunchOnTheDevelopmentUrl() throws Exception {
		// Stores credentials in the "o" preferences. The log check below expects a loginUser call
		// to have been written to the log file.
		RuntimeEnvironment.getApplication().getSharedPreferences("o", Context.MODE_PRIVATE).edit()
				.putString("user_email", "dev@example.com").putString("password", "secret4").commit();
		// The app's folder on the phone's external storage, where the log file is written.
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		Activity main = ContactJobsTest.open("exampleapp://?page=settings");
		developerEntry(main).performClick();
		// Opening the check list shows the about dialog. It has to be dismissed before the
		// developer entry can be tapped again.
		dialog(main, DeveloperDialog.class).getDialog().findViewById(il.co.calrivia.R.id.tvAppCheckListDialog).performClick();
		dialog(main, AboutAppDialog.class).dismiss();
		developerEntry(main).performClick();
		dialog(main, DeveloperDialog.class).getDialog().findViewById(il.co.calrivia.R.id.tvSendLogs).performClick();
		// The app starts a chooser that wraps the mail intent as EXTRA_INTENT. The log is attached
		// as EXTRA_STREAM, and its path is read straight from disk.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new String(Files.readAllBytes(Paths.get(log.getPath())), StandardCharsets.UTF_8).contains("loginUser"));

		developerEntry(main).performClick();
		// Choosing the development environment ends the app by throwing AppRunner.AppExit.
		// Reaching fail() therefore means that no relaunch happened.
		try {
			dialog(main, DeveloperDialog.class).getDialog().findViewById(il.co.calrivia.R.id.tvDevelopersEnvironment).performClick();
			fail("no relaunch");
		} catch (AppRunner.AppExit exit) {
			// The restart intent carries the chosen URL in its "bundle" extra.
			Bundle extras = nextStarted().getBundleExtra("bundle");
			assertEquals("http://127.0.0.1:1/dev/", extras.getString("development_enviroment_url"));
		}
	}
}
