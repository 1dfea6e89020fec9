/*
 * Drives the app through deep links against BackendServer and inspects the result: the contact
 * form's checks and what the server stores, the terms page's HTML, the rate-us prompt's buttons
 * and how it stops, and the invite share intent. Helpers pump the main looper while waiting for
 * fragments, for the dialog tagged "baseDialogTag" and for started activities, each for up to 10
 * s.
 */
package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;

import backend.BackendServer;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.maccabi_haifa.dialogs.RateUsDialog;
import il.co.calrivia.maccabi_haifa.fragments.ContactUsFragment;
import il.co.calrivia.maccabi_haifa.fragments.ServiceTermsFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Contact us, content pages and terms, rate us and invite friends, from the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	/** Starts the app and opens a link as the side menu does. */
	static Activity open(String link) throws Exception {
		Activity main = AppRunner.launch(null);
		((MaccabiApplication) main.getApplication()).getDeepLinkHandler().handleLink(link);
		// 600 ms let the link's navigation settle before the test reads the screen.
		AppRunner.pumpUntil(() -> false, 600);
		return main;
	}

	static View view(Activity a, int id) {
		// Waits up to 10 s for the current fragment to have a view; the lookup runs whether or not
		// it came.
		AppRunner.pumpUntil(() -> ((BaseActivity) a).getCurrentFragment().getView() != null, 10000);
		return ((BaseActivity) a).getCurrentFragment().getView().findViewById(id);
	}

	static DialogFragment dialog(Activity a, Class<? extends DialogFragment> type) {
		// The failure message lists the fragments present, which shows what came instead of the
		// dialog.
		assertTrue(String.valueOf(a.getFragmentManager().getFragments()),
				AppRunner.pumpUntil(() -> type.isInstance(a.getFragmentManager().findFragmentByTag("baseDialogTag")), 10000));
		return (DialogFragment) a.getFragmentManager().findFragmentByTag("baseDialogTag");
	}

	static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// Returns null if no activity is started within 10 s.
		AppRunner.pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	static String html(WebView web) {
		// The HTML last given to the WebView through loadDataWithBaseURL, as the shadow records
		// it.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void contactFormIsCheckedThenStoredByTheServer() throws Exception {
		Activity main = open("exampleapp://?page=contactUs");
		assertTrue(((BaseActivity) main).getCurrentFragment() instanceof ContactUsFragment);
		assertTrue(html((WebView) view(main, R.id.wvPhoneListContent)).startsWith("<body dir=\"rtl\";><p dir=\"rtl\">Club office: 000-0000000</p>"));
		((EditTextFormView) view(main, R.id.vFullName)).getEditText().setText("Dana Levi");
		((EditTextFormView) view(main, R.id.vEmail)).getEditText().setText("not an address");
		// First send: a name and a malformed email but no topic. The topic error shows and the
		// server stores nothing.
		view(main, R.id.btnSend).performClick();
		AppRunner.pumpUntil(() -> false, 300);
		assertEquals(View.VISIBLE, view(main, R.id.tvTopicError).getVisibility());
		assertTrue(BackendServer.records("sendContact").isEmpty());

		((EditTextFormView) view(main, R.id.vPhoneNum)).getEditText().setText("0501234567");
		((EditTextFormView) view(main, R.id.vEmail)).getEditText().setText("dana@example.com");
		((android.widget.EditText) ReflectionHelpers.getField(view(main, R.id.vMessage), "editText")).setText("Where are the tickets?");
		// Clicking the spinner button shows the fragment's topicPopup, read by reflection. The
		// item at position 1 is expected to send topicId 2.
		view(main, R.id.btnTopicSpinner).performClick();
		ListPopupWindow topics = ReflectionHelpers.getField(((BaseActivity) main).getCurrentFragment(), "topicPopup");
		topics.performItemClick(1);
		AppRunner.pumpUntil(() -> false, 1600); // the app ignores a second tap on a button within 1.5 s
		view(main, R.id.btnSend).performClick();
		assertTrue(AppRunner.pumpUntil(() -> !BackendServer.records("sendContact").isEmpty(), 10000));
		JSONObject sent = BackendServer.records("sendContact").get(0);
		// The five fields are joined with | so that one comparison checks them all against what
		// was sent.
		assertEquals("Dana Levi|0501234567|dana@example.com|2|Where are the tickets?", sent.getString("fullName") + "|" + sent.getString("phone")
				+ "|" + sent.getString("email") + "|" + sent.getString("topicId") + "|" + sent.getString("message"));
		// After a successful send, the app leaves the contact screen and shows the success toast.
		assertTrue(AppRunner.pumpUntil(() -> !(((BaseActivity) main).getCurrentFragment() instanceof ContactUsFragment), 10000));
		assertEquals(main.getString(R.string.contact_success_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void termsLinkOfTheSettingsShowsTheContentPage() throws Exception {
		Activity main = open("exampleapp://?page=settings");
		view(main, R.id.tvTerms).performClick();
		assertTrue(AppRunner.pumpUntil(() -> ((BaseActivity) main).getCurrentFragment() instanceof ServiceTermsFragment, 10000));
		assertTrue(html((WebView) view(main, R.id.wvContentPage)).contains("<p dir=\"rtl\">Use the app fairly.</p>"));
	}

	@Test
	public void rateUsOpensTheStoreAndStopsAsking() throws Exception {
		Activity main = open("exampleapp://?page=rateUs");
		DialogFragment rate = dialog(main, RateUsDialog.class);
		// Remind me later closes the prompt without stopping it, so opening the personal area
		// shows it again.
		rate.getDialog().findViewById(R.id.btnRemindMeLater).performClick();
		BaseActivity activity = (BaseActivity) main;
		((MaccabiApplication) main.getApplication()).getDeepLinkHandler().handleLink("exampleapp://?page=personalArea");
		rate = dialog(main, RateUsDialog.class);
		rate.getDialog().findViewById(R.id.btnRateUsNow).performClick();
		Intent store = nextStarted();
		// Rate now starts a view of the store link and closes the dialog.
		assertEquals("https://example.com/store", store.getDataString());
		AppRunner.pumpUntil(() -> false, 500);
		assertNull(activity.getFragmentManager().findFragmentByTag("baseDialogTag"));
		((MaccabiApplication) main.getApplication()).getDeepLinkHandler().handleLink("exampleapp://?page=home");
		((MaccabiApplication) main.getApplication()).getDeepLinkHandler().handleLink("exampleapp://?page=personalArea");
		// After home and then the personal area again, no prompt comes within a second, so rating
		// stopped the asking.
		AppRunner.pumpUntil(() -> false, 1000);
		assertNull(activity.getFragmentManager().findFragmentByTag("baseDialogTag"));
	}

	@Test
	public void inviteFriendsSharesTheConfigText() throws Exception {
		open("exampleapp://?page=inviteFriends");
		// The share goes through a chooser. Its EXTRA_INTENT is the SEND intent carrying the
		// invite text from the config.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Join the club's app: https://example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
