package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;
import il.co.calrivia.maccabi_haifa.fragments.NewsTabsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up as a user starts the app: the splash's chain against the backend stand-in, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	/** All texts under a view, in order, joined by "|". */
	static String texts(View v) {
		// Unlike MainScreenJobsTest's helper, visibility is ignored, so hidden texts count too.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().replace("\u200f", "") + "|";
		StringBuilder out = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	@Test
	public void startUpRunsTheChainAndShowsTheHomeFeed() throws Exception {
		List<Activity> seen = new ArrayList<>();
		// seen receives each activity in the order reached, and the return value is the last one.
		Activity main = AppRunner.launch(null, seen::add);
		Activity splash = seen.get(0);
		assertTrue(String.valueOf(splash), splash instanceof StartUpActivity);
		// the progress and the loading message moved with the steps; the splash from setSettings is shown
		assertEquals("100%|Almost ready…|1.0|", texts(splash.findViewById(R.id.startUpLayout)));
		// The splash background is a bitmap, the image loaded from the settings, not a plain
		// colour.
		assertTrue(splash.findViewById(R.id.startUpLayout).getBackground() instanceof BitmapDrawable);
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		// the toolbar takes the host's colour (getHostUrl)
		assertEquals(Color.parseColor("#007639"), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
		ViewGroup feed = main.findViewById(R.id.rvList);
		// The feed's rows are checked by child index: the welcome block, a lone "Games" title,
		// then the match card.
		assertTrue(texts(feed.getChildAt(0)), texts(feed.getChildAt(0)).startsWith("Welcome|The new season starts soon.|Games|Fantasy|"));
		assertEquals("Games|", texts(feed.getChildAt(1)));
		assertTrue(texts(feed.getChildAt(2)), texts(feed.getChildAt(2)).contains("Blue Arena|League 2024/25|BLU|vs|GRN|"));
	}

	@Test
	public void aLaunchLinkOpensItsScreenAfterStartUp() throws Exception {
		MainActivity main = (MainActivity) AppRunner.launch("exampleapp://?page=news");
		assertTrue(String.valueOf(main.getCurrentFragment()), main.getCurrentFragment() instanceof NewsTabsFragment);
		// Opening News from a link also selects its bottom tab.
		assertEquals(R.id.navigation_news, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
	}

	@Test
	public void aDeprecatedVersionAsksToUpdateAndLaterGoesOn() throws Exception {
		// With latest_version at 1.1 the splash stops on the optional update prompt instead of
		// going on.
		BackendServer.settings.put("latest_version", "1.1");
		Activity splash = AppRunner.launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(splash instanceof StartUpActivity && dialog.isShowing());
		assertEquals("A newer version of the app is available.", shadowOf(dialog).getMessage().toString());
		assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button skips the update, and follow carries the chain on from the splash to
		// the main screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.follow(splash, a -> {}) instanceof MainActivity);
	}

	@Test
	public void anUnsupportedVersionOffersUpdateOrExit() throws Exception {
		// With min_version at 1.1 the prompt offers only update or exit.
		BackendServer.settings.put("min_version", "1.1");
		Activity splash = AppRunner.launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This version of the app is no longer supported. Please update.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait's result is not checked here; the assertion below does that after reading the
		// started intent.
		AppRunner.pumpUntil(splash::isFinishing, 1000);
		assertEquals("https://example.com/store", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void comingBackAfterALongIdleRestartsTheApp() throws Exception {
		AppRunner.launch(null);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// the app went to the background 26 minutes ago (the stand-in's restart_on_idle is 25)
		app.getPreferences().put(BaseApplication.TAG, "restartTimeInBackground", String.valueOf(System.currentTimeMillis() - 26 * 60_000));
		try {
			// Creating the main screen checks the idle time, which ends the app with status 2
			// instead of returning.
			Robolectric.buildActivity(MainActivity.class).create();
			fail("no restart");
		} catch (AppRunner.AppExit exit) {
			assertEquals(2, exit.status);
		}
		// After the exit, the splash screen is started again.
		assertEquals(StartUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
