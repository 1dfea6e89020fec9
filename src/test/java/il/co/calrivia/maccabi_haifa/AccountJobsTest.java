/*
 * Robolectric tests of the account flows, run through the whole app against BackendServer: email,
 * Facebook and silent login, registration with an SMS code, the private area and log out, profile
 * edit, settings, password reset by deep link, and re-sending a request after a session error.
 * Each test starts the app with AppRunner.launch and drives the screens by typing into form views
 * and tapping. It then waits with AppRunner.pumpUntil for the looper to deliver the server's
 * answers. The server's outbox records supply the SMS code and reset token a user would receive.
 */
package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.fragments.EditUserProfileFragment;
import il.co.calrivia.maccabi_haifa.fragments.LoginScreen;
import il.co.calrivia.maccabi_haifa.fragments.PrivateAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.SettingsFragment;
import il.co.calrivia.maccabi_haifa.fragments.UserProfileFragment;
import il.co.calrivia.maccabi_haifa.fragments.RegistrationFragment;
import il.co.calrivia.managers.LoginManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Starts the backend before each test and stops it after, then clears the app's singletons so
	 * each test begins as a fresh process.
	 */
	@Rule
	public final TestRule backend = AppRunner.backend();

	private static BaseApplication app() {
		return BaseApplication.getInstance();
	}

	private static LoginManager login() {
		return app().createLoginManager();
	}

	/**
	 * The fragment now shown by the activity the application reports as current. It changes as the
	 * app navigates, so helpers call it again after each wait.
	 */
	private static BaseFragment screen() {
		return app().getCurrentActivity().getCurrentFragment();
	}

	private static void type(View root, int id, String text) {
		((EditTextFormView) root.findViewById(id)).setText(text);
	}

	/** Taps a view, as a user does: not within the 500 ms in which the app drops a second screen change. */
	private static void tap(View root, int id) {
		// The condition never holds, so this runs the looper for the full 600 ms, longer than the
		// 500 ms window. The 100 ms after the click let its handlers run.
		AppRunner.pumpUntil(() -> false, 600);
		root.findViewById(id).performClick();
		AppRunner.pumpUntil(() -> false, 100);
	}

	/** The fill of a round button's background layer. */
	private static int fill(View root, int id) {
		// getColor() gives the layer's ColorStateList; its default colour is the plain fill,
		// compared as an ARGB int.
		return ((GradientDrawable) ((LayerDrawable) root.findViewById(id).getBackground()).findDrawableByLayerId(R.id.background)).getColor().getDefaultColor();
	}

	private static BaseDialog dialog() {
		// Waits up to 3 s for the current activity to show a dialog and returns it, or null if
		// none came.
		AppRunner.pumpUntil(() -> app().getCurrentActivity().findDialog() != null, 3000);
		return app().getCurrentActivity().findDialog();
	}

	private static String lastToken(String kind) throws Exception {
		JSONObject last = null;
		// Scans every outbox record and overwrites last on each match, so the latest record of
		// that kind wins. With no match, last stays null.
		for (JSONObject o : BackendServer.records("outbox"))
			if (o.getString("kind").equals(kind))
				last = o;
		return last.getString("token");
	}

	/** Opens the login screen from the action bar and signs in with the form. */
	private static Activity signIn(String email, String password) throws Exception {
		// Each sign-in starts a new launch, so the app goes through start-up before the login
		// screen is opened.
		Activity main = AppRunner.launch(null);
		tap(main.getWindow().getDecorView(), R.id.tvLogin);
		assertTrue(AppRunner.pumpUntil(() -> screen() instanceof LoginScreen && screen().getView() != null, 3000));
		View form = screen().getView();
		type(form, R.id.vEmail, email);
		type(form, R.id.vPassword, password);
		tap(form, R.id.btnContinue);
		// Waits up to 3 s but asserts nothing, so tests of refused sign-ins can use this helper
		// too.
		AppRunner.pumpUntil(() -> login().getUser().isActive(), 3000);
		return main;
	}

	@Test
	public void emailLoginShowsTheUser() throws Exception {
		Activity main = signIn("dana@example.com", "secret1");
		assertTrue(login().getUser().isActive());
		// A successful login leaves the password stored under file "o".
		assertNotNull(app().getStoredValue("o", "password"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llUser).getVisibility());
		assertEquals("Dana", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
		// the side menu's header, opened by the "more" tab
		tap(main.findViewById(R.id.bottomNavigation), R.id.navigation_more);
		View menu = main.findViewById(R.id.rvSideMenu);
		// Lays the window out first so that the menu's rows exist as views to search for the name.
		layOut(menu);
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		menu.findViewsWithText(found, "Dana", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedAndClearsStoredCredentials() throws Exception {
		// stored credentials that the server refuses (170) at the silent login are cleared
		app().updateValue("o", "user_email", il.co.calrivia.base.BaseEncryption.getInstance().encrypt("dana@example.com"));
		// Both values are written encrypted with BaseEncryption, the form in which the silent
		// login at launch reads them.
		app().updateValue("o", "password", il.co.calrivia.base.BaseEncryption.getInstance().encrypt("old-one"));
		AppRunner.launch(null);
		assertFalse(login().getUser().isActive());
		assertNull(app().getStoredValue("o", "password"));
		// A wrong password typed into the form is refused as well, and the login screen stays up.
		signIn("dana@example.com", "nope");
		assertFalse(login().getUser().isActive());
		assertTrue(screen() instanceof LoginScreen);
	}

	@Test
	public void emptyFieldIsRefusedBeforeSending() throws Exception {
		// An empty email with a filled password: only the email field's error should show.
		signIn("", "secret1");
		assertTrue(screen() instanceof LoginScreen);
		// the form marks the empty field and sends nothing
		assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.vEmail).findViewById(il.co.calrivia.R.id.tvError).getVisibility());
		// The password field's error is hidden as INVISIBLE, not GONE, so the check expects that
		// exact value.
		assertEquals(View.INVISIBLE, screen().getView().findViewById(R.id.vPassword).findViewById(il.co.calrivia.R.id.tvError).getVisibility());
	}

	/** Opens registration from the action bar, fills the form (password secret9, the terms accepted) and sends it. */
	private static View register(String confirm) throws Exception {
		Activity main = AppRunner.launch(null);
		tap(main.getWindow().getDecorView(), R.id.tvSignUp);
		await(RegistrationFragment.class);
		View form = screen().getView();
		type(form, R.id.vFirstName, "Tal");
		type(form, R.id.vLastName, "Ben");
		type(form, R.id.vPhoneNum, "0501234567");
		type(form, R.id.vEmail, "tal@example.com");
		type(form, R.id.vPassword, "secret9");
		type(form, R.id.vConfirmPassword, confirm);
		((il.co.calrivia.custom_views.CompoundBtnFormView) form.findViewById(R.id.cbTermsOfUse)).getCompoundButton().performClick();
		tap(form, R.id.btnContinue);
		// Returns the form so a test can read its error views after sending.
		return form;
	}

	@Test
	public void registrationFormRefusesMismatchedPasswords() throws Exception {
		// The confirmation secret8 differs from the password secret9.
		View form = register("secret8");
		// Gives any request a second to reach the backend before checking that its outbox stays
		// empty.
		AppRunner.pumpUntil(() -> false, 1000);
		assertEquals(View.VISIBLE, form.findViewById(R.id.vConfirmPassword).findViewById(il.co.calrivia.R.id.tvError).getVisibility());
		assertTrue(BackendServer.records("outbox").isEmpty());
	}

	@Test
	public void registrationWithSmsCodeLogsIn() throws Exception {
		register("secret9");
		// the server asks for the SMS code it sent
		BaseDialog sms = dialog();
		// The code is the token of the latest "sms" record in the backend's outbox.
		type(sms.getView(), R.id.etInput, lastToken("sms"));
		tap(sms.getView(), R.id.btnOk);
		assertTrue(AppRunner.pumpUntil(() -> login().getUser().isActive(), 3000));
	}

	/** Taps the row of a list that shows the text. */
	// lays out the whole window at the screen's size, as the user sees it
	private static void layOut(View list) {
		// Takes the screen's pixel size from the display metrics; EXACTLY makes the root take
		// exactly that width and height.
		android.util.DisplayMetrics screen = list.getResources().getDisplayMetrics();
		View window = list.getRootView();
		window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, screen.widthPixels, screen.heightPixels);
	}

	private static void tapRow(View list, String text) {
		layOut(list);
		// found is shared by all rows and never emptied, so once a row matches the loop stops and
		// the first matching child is the one tapped.
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
			View row = ((android.view.ViewGroup) list).getChildAt(i);
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				// Waits past the 500 ms screen-change window before the click, as tap does. No
				// pump follows, so callers wait for the result themselves.
				AppRunner.pumpUntil(() -> false, 600);
				row.performClick();
				return;
			}
		}
		fail("no row " + text);
	}

	private static void await(Class<?> screen) {
		// The failure message names the screen that was showing. The view must exist too, since
		// tests read it right after.
		assertTrue(String.valueOf(screen()), AppRunner.pumpUntil(() -> screen.isInstance(screen()) && screen().getView() != null, 3000));
	}

	@Test
	public void privateAreaShowsTheUserAndLogsOut() throws Exception {
		Activity main = signIn("omer@example.com", "secret2");
		// Marks the rate-us prompt as due in its prefs file before the private area opens.
		app().updateValue("rate_us_file_name", "show_rate_us_popup", "true");
		tap(main.getWindow().getDecorView(), R.id.llUser);
		await(PrivateAreaFragment.class);
		// the rate-us prompt is due: shown with the area
		assertTrue(dialog() instanceof il.co.calrivia.maccabi_haifa.dialogs.RateUsDialog);
		dialog().dismiss();
		View area = screen().getView();
		assertTrue(((TextView) area.findViewById(R.id.tvTitle)).getText().toString().endsWith("Omer Katz"));
		assertEquals(View.GONE, area.findViewById(R.id.btnLogin).getVisibility());
		// Logging out ends in the app's System.exit, which AppRunner turns into an AppExit on the
		// app thread. Reaching fail means no exit came within the pump.
		try {
			tapRow(area.findViewById(R.id.rvFields), "Log out");
			AppRunner.pumpUntil(() -> false, 3000);
			fail("no restart");
		} catch (AppRunner.AppExit e) {
			// After the exit, the password is gone and the next activity started is
			// StartUpActivity, the app's restart.
			assertNull(app().getStoredValue("o", "password"));
			assertEquals(il.co.calrivia.maccabi_haifa.activities.StartUpActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileEditChangesTheUser() throws Exception {
		Activity main = signIn("noa@example.com", "secret3");
		tap(main.getWindow().getDecorView(), R.id.llUser);
		await(PrivateAreaFragment.class);
		// Private area, then profile, then its edit screen; each tap is followed by a wait for the
		// next fragment and its view.
		tap(screen().getView(), R.id.ivUserImage);
		await(UserProfileFragment.class);
		tap(screen().getView(), R.id.btnEdit);
		await(EditUserProfileFragment.class);
		type(screen().getView(), R.id.vFirstName, "Noga");
		tap(screen().getView(), R.id.btnSave);
		await(UserProfileFragment.class);
		assertEquals("Noga", login().getUser().getFirstName());
		assertTrue(login().getUser().isActive());
		View first = screen().getView().findViewById(R.id.vFirstName);
		// The value row's text only has to end with the new name.
		assertTrue(((TextView) first.findViewById(R.id.tvValue)).getText().toString().endsWith("Noga"));
	}

	@Test
	public void settingsPushSwitchSendsTheChoice() throws Exception {
		Activity main = signIn("omer@example.com", "secret2");
		tap(main.getWindow().getDecorView(), R.id.llUser);
		await(PrivateAreaFragment.class);
		tapRow(screen().getView().findViewById(R.id.rvFields), "Settings");
		await(SettingsFragment.class);
		View box = screen().getView().findViewById(R.id.cbNotifications);
		// Reads the starting state, so the test holds whichever way the switch began.
		boolean on = ((android.widget.CompoundButton) box).isChecked();
		tap(screen().getView(), R.id.cbNotifications);
		// Two seconds let the choice be sent and answered before both the box and PushFlow are
		// checked.
		AppRunner.pumpUntil(() -> false, 2000);
		assertEquals(!on, ((android.widget.CompoundButton) box).isChecked());
		assertEquals(!on, ((MaccabiApplication) app()).getPushFlow().isPushReady());
		tap(screen().getView(), R.id.tvTerms);
		await(il.co.calrivia.maccabi_haifa.fragments.ServiceTermsFragment.class);
	}

	@Test
	public void forgotAndRestorePasswordThenLogIn() throws Exception {
		Activity main = AppRunner.launch(null);
		tap(main.getWindow().getDecorView(), R.id.tvLogin);
		await(LoginScreen.class);
		// each round button keeps its own fill: continue is not in the Facebook colour, OK not in the white of close
		assertNotEquals(fill(screen().getView(), R.id.btnFacebookConnection), fill(screen().getView(), R.id.btnContinue));
		tap(screen().getView(), R.id.tvForgotPassword);
		BaseDialog ask = dialog();
		assertNotEquals(app().getResources().getColor(R.color.white_color), fill(ask.getView(), R.id.btnOk));
		type(ask.getView(), R.id.etInput, "noa@example.com");
		tap(ask.getView(), R.id.btnOk);
		// The reset request has gone through once the backend records an outbox entry; its token
		// is read from there for the link.
		assertTrue(AppRunner.pumpUntil(() -> !BackendServer.records("outbox").isEmpty(), 3000));
		ask.dismiss();
		// the link of the e-mail, opened by the app's router
		((MaccabiApplication) app()).getDeepLinkHandler().handleUrl("exampleapp://?page=restorePassword&token=" + lastToken("restorePassword"), null);
		// The link opens the new-password dialog. Both fields get the same password so that it
		// passes the match check.
		BaseDialog reset = dialog();
		type(reset.getView(), R.id.etNewPassword, "fresh33");
		type(reset.getView(), R.id.etValidPassword, "fresh33");
		tap(reset.getView(), R.id.btnConfirm);
		// After confirming, the app gets a second before the login screen is awaited; the new
		// password must now work there.
		AppRunner.pumpUntil(() -> false, 1000);
		await(LoginScreen.class);
		View form = screen().getView();
		type(form, R.id.vEmail, "noa@example.com");
		type(form, R.id.vPassword, "fresh33");
		tap(form, R.id.btnContinue);
		assertTrue(AppRunner.pumpUntil(() -> login().getUser().isActive(), 3000));
	}

	@Test
	public void facebookLoginSignsInTheLinkedUser() throws Exception {
		Activity main = AppRunner.launch(null);
		tap(main.getWindow().getDecorView(), R.id.tvLogin);
		await(LoginScreen.class);
		tap(screen().getView(), R.id.btnFacebookConnection);
		// the SDK's sign-in and Graph /me are Facebook's service: their result is handed on here
		com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "app", "1000003", null, null, null, null, null, null));
		// The token carries the user id 1000003, with its other fields null. handleProfile is
		// private, so it is reached by reflection and fed a profile with the same id.
		java.lang.reflect.Method handed = il.co.calrivia.managers.FacebookLoginController.class.getDeclaredMethod("handleProfile", JSONObject.class);
		handed.setAccessible(true);
		handed.invoke(app().createFacebookLoginController(), new JSONObject().put("id", "1000003").put("first_name", "Noa").put("last_name", "Shani"));
		assertTrue(AppRunner.pumpUntil(() -> login().getUser().isActive(), 3000));
		assertEquals("Noa", login().getUser().getFirstName());
		// Clears the current token so it does not carry into later tests.
		com.facebook.AccessToken.setCurrentAccessToken(null);
	}

	@Test
	public void sessionErrorOpensLoginAndResendsTheRequest() throws Exception {
		AppRunner.launch(null);
		// a guest's profile edit (the app's own request), answered 401 (in throw_to_loginArr)
		il.co.calrivia.user.Account edit = new il.co.calrivia.user.Account();
		// Only the first name is set, so a changed first name later shows that the edit went
		// through.
		edit.setFirstName("Dina");
		login().sendLoginRequest(edit, null);
		// login opens; after it the edit is sent again
		await(LoginScreen.class);
		View form = screen().getView();
		type(form, R.id.vEmail, "dana@example.com");
		type(form, R.id.vPassword, "secret1");
		tap(form, R.id.btnContinue);
		// Success is the user's first name becoming Dina, which only the re-sent edit does.
		assertTrue(AppRunner.pumpUntil(() -> "Dina".equals(login().getUser().getFirstName()), 3000));
	}

	@Test
	public void registrationPictureOpensTheImageChooser() throws Exception {
		Activity main = AppRunner.launch(null);
		// Grants the storage and camera permissions beforehand, so the picture tap goes straight
		// to the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
		tap(main.getWindow().getDecorView(), R.id.tvSignUp);
		await(RegistrationFragment.class);
		tap(screen().getView(), R.id.rlAddPicture);
		// The chooser was started for a result. Its EXTRA_INTENT is the gallery pick, and its
		// first initial intent is the camera.
		android.content.Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		android.content.Intent pick = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		// Action and type are joined, so one assertion checks both.
		assertEquals(android.content.Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
		android.content.Intent camera = (android.content.Intent) chooser.getParcelableArrayExtra(android.content.Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
	}

	@Test
	public void silentLoginAtStartUpUsesStoredCredentials() throws Exception {
		app().updateValue("o", "user_email", il.co.calrivia.base.BaseEncryption.getInstance().encrypt("dana@example.com"));
		app().updateValue("o", "password", il.co.calrivia.base.BaseEncryption.getInstance().encrypt("secret1"));
		// Launching with stored credentials signs in at start-up, with no form used.
		Activity main = AppRunner.launch(null);
		assertTrue(login().getUser().isActive());
		assertEquals("Dana", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
	}
}
