/*
 * Tests the games board and the match centre against the backend's game data. open() launches by
 * deep link into the static main field, which waitFor and the tests then read; waitFor waits until
 * a given screen class is on top and resumed. field() reads private members by reflection to reach
 * each screen's pager, lists, web view, listener and timer. page() selects a pager page and
 * returns its cached fragment. list() waits for rows, then lays the list out large enough for its
 * first rows to exist as children. shown() joins visible texts for comparison.
 */
package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.fragments.*;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Games board and match centre from the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {
	/**
	 * Shared by open, waitFor and the tests. Each open replaces it, so tests use the activity from
	 * their own launch.
	 */
	static Activity main;

	@Rule
	public final TestRule backend = AppRunner.backend();

	/** Launches with the link and waits until the screen of the given class is on top. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T open(String link, Class<T> screen) throws Exception {
		main = AppRunner.launch(link);
		return waitFor(screen);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T waitFor(Class<T> screen) {
		// Both conditions must hold within 8 s: the screen is of the requested class, and it is
		// resumed.
		assertTrue(AppRunner.pumpUntil(() -> screen.isInstance(((BaseActivity) main).getCurrentFragment())
				&& ((BaseActivity) main).getCurrentFragment().isResumed(), 8000));
		return (T) ((BaseActivity) main).getCurrentFragment();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// Walks from the object's runtime class up through its superclasses until the field is
		// found. NoSuchFieldException is rethrown only when the class being searched has no
		// superclass. The cast to T is unchecked, so a wrong type fails with ClassCastException at
		// the caller's assignment.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	/** The texts a view shows (visible views only), joined by "|". */
	static String shown(View v) {
		// A view that is not VISIBLE adds nothing, and neither does anything beneath it. A visible
		// TextView adds its text and "|", then a group adds its children in order.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The page of a screen's pager at the position, after selecting it. */
	static Fragment page(Fragment screen, int position) throws Exception {
		ViewPager pager = field(screen, "viewPager");
		// Passing false switches pages without smooth scrolling. The 300 ms pump gives the adapter
		// time to create and cache the page.
		pager.setCurrentItem(position, false);
		AppRunner.pumpUntil(() -> false, 300);
		return ((il.co.calrivia.adapters.TabFragmentAdapter) pager.getAdapter()).getCachedFragment(position);
	}

	static String titles(Fragment screen) throws Exception {
		ViewPager pager = field(screen, "viewPager");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			b.append(pager.getAdapter().getPageTitle(i)).append('|');
		return b.toString();
	}

	static RecyclerView list(Fragment f, String name) throws Exception {
		RecyclerView list = field(f, name);
		// Waits for at least one item, then measures and lays the list out at 1080x6000. The
		// RecyclerView then binds its first rows as children, which getChildAt reads.
		assertTrue(AppRunner.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 6000);
		return list;
	}

	@Test
	public void gamesBoardHasATabPerSeasonAndAGameOpensItsMatchCentre() throws Exception {
		GamesBoardScreen board = open("exampleapp://?page=games", GamesBoardScreen.class);
		assertTrue(AppRunner.pumpUntil(() -> ((ViewPager) board.getView().findViewById(R.id.viewPager)).getAdapter() != null, 5000));
		// One tab for all games, then one tab per season. The all-games count of 5 equals the
		// league's 3 plus the cup's 2.
		assertEquals("All games|League 2024/25|Cup 2024/25|", titles(board));
		assertEquals(5, list(page(board, 0), "recyclerView").getAdapter().getItemCount());
		assertEquals(2, list(page(board, 2), "recyclerView").getAdapter().getItemCount());
		RecyclerView league = list(page(board, 1), "recyclerView");
		assertEquals(3, league.getAdapter().getItemCount());
		// The leading ".*" allows text before the competition. The row must end with the teams,
		// the score and the button label.
		assertTrue(shown(league.getChildAt(0)), shown(league.getChildAt(0)).matches(".*League 2024/25\\|GRN\\|0:2\\|BLU\\|Match centre\\|"));
		league.getChildAt(0).findViewById(R.id.btnGame).performClick();
		// The game's button opens the match centre for game 101.
		assertEquals("101", field(waitFor(GameAreaFragment.class), "gameId"));
	}

	@Test
	public void matchCentreShowsTheApplyingTabsAndTheCoverageShares() throws Exception {
		GameAreaFragment area = open("exampleapp://?page=gameArea&id=101", GameAreaFragment.class);
		// Game 101 shows four tabs, while game 104 further down shows two, so the tabs follow each
		// game's data.
		assertEquals("Preview|Lineups|Live|Report|", titles(area));
		WebView web = field(page(area, 0), "webView");
		assertTrue(AppRunner.pumpUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 3000));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Season opener at home."));
		// The web client intercepts the share URL by returning true, and starts a chooser instead
		// of loading the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://share"));
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The shared text is the two team names followed by the game's own deep link.
		assertEquals("Green Club - Blue City exampleapp://?page=gameArea&id=101",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void liveProgressShowsScoreTimelineAndPanels() throws Exception {
		GameAreaFragment area = open("exampleapp://?page=gameArea&id=101", GameAreaFragment.class);
		Fragment live = page(area, 2);
		// The live tab has six progress rows, and the score, timeline and info panels must appear
		// in its text.
		assertEquals(6, list(live, "progressList").getAdapter().getItemCount());
		String shown = shown(live.getView()).replace("\u200f", "");
		for (String part : new String[]{"|2:0|", "|Max Dor|Jon Lev|23|41|B. Four|", "|Stadium|Green Park|Referee|Ori Whistle|Crowd|21,000|"})
			assertTrue(shown, shown.contains(part));
	}

	@Test
	public void lineupsShowBothFormationsSubstitutesEventsAndRefreshLive() throws Exception {
		GameAreaFragment area = open("exampleapp://?page=gameArea&id=103", GameAreaFragment.class);
		Fragment lineups = page(area, 1);
		assertEquals(2, list(lineups, "substitutionList").getAdapter().getItemCount());
		String home = shown(lineups.getView()).replace("\u200f", "");
		assertTrue(home, home.startsWith("Green Club|Red Harbor|Lineup|[4-3-3]|") && home.contains("|Max Dor|")
				&& home.contains("|88'|Ido Ben|52'|Jon Lev|") && home.endsWith("|Coach: Sam Stone|Substitutes|60'|Gil Tal|Kai Oz|"));
		// a player with two events shows them in the overlay
		lineups.getView().findViewById(main.getResources().getIdentifier("vPlayersl10", "id", main.getPackageName())).performClick();
		il.co.calrivia.maccabi_haifa.ui.OverlayHelper overlay = field(lineups, "popUpController");
		// The overlay is reached through the popUpController field, and its text lists both event
		// minutes.
		assertEquals("9' ; 88'|", shown(overlay.getPopup()).replace("\u200f", ""));
		// The refresh the timer sends every minute (updateOnly=1) adds only new events: none in a finished game.
		String before = shown(lineups.getView());
		ScreenNavigator.ScreenListener listener = field(lineups, "listener");
		// Makes the same call the timer makes. After 1 s the text must be unchanged, because a
		// finished game has no new events.
		listener.onGameAreaRequested("103", "2", field(lineups, "gameAreaListener"), true);
		AppRunner.pumpUntil(() -> false, 1000);
		assertEquals(before, shown(lineups.getView()));
		// Leaving the tab stops the minute's refresh and coming back starts it again: a cancelled Timer takes no task.
		page(area, 0);
		// The pager returns the same fragment instance, so coming back resumes it rather than
		// creating a new one.
		assertSame(lineups, page(area, 1));
		((java.util.Timer) field(lineups, "refreshTimer")).schedule(new java.util.TimerTask() {
			@Override
			public void run() {
			}
		}, 60000);
		// Switches to the away team. The 300 ms pump lets the lineup redraw.
		lineups.getView().findViewById(R.id.vAwayTeam).performClick();
		AppRunner.pumpUntil(() -> false, 300);
		String away = shown(lineups.getView()).replace("\u200f", "");
		// The away view shows its own events and coach, and none of the home team's players.
		assertTrue(away, away.contains("|30'|R. Seven|") && away.endsWith("|R. One|Coach: Al Red|Substitutes|") && !away.contains("Max Dor"));
	}

	@Test
	public void beforeTheLineupsBuildCompositionLeadsToTheFantasyBuilder() throws Exception {
		GameAreaFragment area = open("exampleapp://?page=gameArea&id=104", GameAreaFragment.class);
		// Game 104 has no lineups yet, so only two tabs are shown.
		assertEquals("Preview|Lineups|", titles(area));
		Fragment lineups = page(area, 1);
		assertTrue(AppRunner.pumpUntil(() -> lineups.getView().findViewById(R.id.btnChooseComposition).isShown(), 3000));
		assertTrue(shown(lineups.getView()).contains("The lineups are not out yet. Meanwhile, pick your own|Build my lineup|"));
		lineups.getView().findViewById(R.id.btnChooseComposition).performClick();
		// The button must lead to the fantasy builder screen.
		assertTrue(AppRunner.pumpUntil(() -> ((BaseActivity) main).getCurrentFragment() instanceof BuildCompositionFragment, 5000));
	}
}
