/*
 * Tests the fantasy lineup flow end to end: log in, open the hub by link, build and save lineups,
 * view past ones, and read the season table. hub() logs in and navigates, then buildPage() waits
 * for the hub's inner build page and returns it through getTitleRes. The activity is passed as a
 * one-element array, so lambdas and callers always see the current activity, even after a relaunch
 * replaces it. shown() flattens a view tree into text for the assertions, and id() turns the
 * numbered slot and role names into view ids.
 */
package il.co.calrivia.maccabi_haifa;

import static il.co.calrivia.maccabi_haifa.VoteJobsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.fragments.BestPlayersHistoryFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment2;
import il.co.calrivia.maccabi_haifa.fragments.MyCompositionsFragment;
import il.co.calrivia.maccabi_haifa.fragments.SeasonalTableFragment;
import il.co.calrivia.maccabi_haifa.fragments.WatchCompositionFragment;
import il.co.calrivia.maccabi_haifa.dialogs.FantasyPointsSummaryDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FantasyJobsTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	/** Dana logs in (from a screen the app shows), then opens the fantasy hub by its link; returns its shown page. */
	static Fragment hub(BaseActivity[] main) throws Exception {
		// Starts on the best-players history screen so that the login flow has a shown screen to
		// start from. The 5 s wait has to pass before startProcess is called.
		main[0] = (BaseActivity) AppRunner.launch("exampleapp://?page=bestPlayersHistory");
		AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof BestPlayersHistoryFragment, 5000);
		// Opens the login screen, which VoteJobsTest.logIn fills in. The 600 ms pump lets the
		// login reply settle before the fantasy link is handled.
		app().getLoginFlow().startProcess(false, null, null);
		VoteJobsTest.logIn(main[0], "dana@example.com", "secret1");
		AppRunner.pumpUntil(() -> false, 600);
		app().getDeepLinkHandler().handleUrl("exampleapp://?page=fantasy", app().getDeepLinkHandler().createOptions(true));
		return buildPage(main);
	}

	/** The fantasy hub's build page, once it shows its lineup. */
	static Fragment buildPage(BaseActivity[] main) {
		// The assertion message is the current fragment, so a timeout reports which screen was up
		// instead.
		assertTrue(String.valueOf(main[0].getCurrentFragment()), AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof BuildCompositionFragment && main[0].getCurrentFragment().getView() != null, 5000));
		BuildCompositionFragment hub = (BuildCompositionFragment) main[0].getCurrentFragment();
		// getTitleRes returns the hub's inner page. The wait needs that page to be
		// BuildCompositionFragment2, with a view whose llContainer is visible.
		assertTrue(String.valueOf(hub.getTitleRes()), AppRunner.pumpUntil(() -> hub.getTitleRes() instanceof BuildCompositionFragment2 && hub.getTitleRes().getView() != null
				&& hub.getTitleRes().getView().findViewById(R.id.llContainer).getVisibility() == View.VISIBLE, 5000));
		return hub.getTitleRes();
	}

	@Test
	public void theHubOpensOnTheBuildPageAndASaveUnderElevenPlayersIsRefused() throws Exception {
		BaseActivity[] main = new BaseActivity[1];
		Fragment page = hub(main);
		assertTrue(String.valueOf(page), page instanceof BuildCompositionFragment2);
		// No players are picked yet, so saving must be refused. A dialog appears under
		// "baseDialogTag", and its message must equal the configured
		// save_build_composition_popup_title text.
		page.getView().findViewById(R.id.btnSaveComposition).performClick();
		assertTrue(AppRunner.pumpUntil(() -> main[0].getFragmentManager().findFragmentByTag("baseDialogTag") != null, 3000));
		assertEquals(app().createProcessManager().getConfig().resolve("save_build_composition_popup_title", R.string.save_build_composition_popup_title),
				((TextView) ((il.co.calrivia.dialogs.BaseDialog) main[0].getFragmentManager().findFragmentByTag("baseDialogTag")).getView().findViewById(R.id.tvMessage)).getText().toString().replace("\u200f", ""));
	}

	/**
	 * Ignores visibility. Every TextView in the tree adds its text and "|" in tree order; for
	 * example, a group holding TextViews "A" and "B" gives "A|B|". A view that is neither a
	 * TextView nor a group gives "".
	 */
	static String shown(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// The instanceof test in the loop condition makes a non-group view add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void anElevenPlayerLineupIsSavedThenMyLineupsAndTheTableShow() throws Exception {
		BaseActivity[] main = new BaseActivity[1];
		View build = hub(main).getView();
		// Fills the eleven slots. roles[k-1] checks rbPlayerRole1 to rbPlayerRole4, then
		// index[k-1] picks a row in the player list for slot vPlayersl<k>. The role counts are 1,
		// 4, 3 and 3, and each role takes rows counting from 0. For example, k=6 checks
		// rbPlayerRole3, taps vPlayersl6 and picks row 0.
		int[] roles = {1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4}, index = {0, 0, 1, 2, 3, 0, 1, 2, 0, 1, 2};
		for (int k = 1; k <= 11; k++) {
			((RadioGroup) build.findViewById(R.id.rgChoosePlayerRole)).check(id("rbPlayerRole" + roles[k - 1]));
			build.findViewById(id("vPlayersl" + k)).performClick();
			RecyclerView list = build.findViewById(R.id.rvPlayers);
			// Lays the list out so that findViewHolderForAdapterPosition finds a bound row to
			// click.
			VoteJobsTest.layOut(list);
			list.findViewHolderForAdapterPosition(index[k - 1]).itemView.performClick();
		}
		// Records the formation's text before saving, to compare with the build page after a
		// relaunch.
		String picked = shown(build.findViewById(R.id.llFormationContainer));
		build.findViewById(R.id.btnSaveComposition).performClick();
		BuildCompositionFragment hub = (BuildCompositionFragment) main[0].getCurrentFragment();
		// After a successful save, the hub switches its inner page to the lineups list.
		assertTrue(AppRunner.pumpUntil(() -> hub.getTitleRes() instanceof MyCompositionsFragment, 5000));
		// The season table ranks the players with lineups, the user among them.
		hub.selectTabByKey(SeasonalTableFragment.class.getSimpleName());
		assertTrue(AppRunner.pumpUntil(() -> hub.getTitleRes() instanceof SeasonalTableFragment, 3000));
		View table = hub.getTitleRes().getView().findViewById(R.id.rvRankingTable);
		VoteJobsTest.layOut(table);
		// The table must include the logged-in user's name.
		assertTrue(shown(table), shown(table).contains("Dana Levi"));
		// The next start of the app shows the saved lineup on the build page.
		main[0] = (BaseActivity) AppRunner.launch("exampleapp://?page=fantasy");
		String again = shown(buildPage(main).getView().findViewById(R.id.llFormationContainer));
		assertEquals(picked, again);
	}

	@Test
	public void aPastLineupOpensItsPointsTheirSummaryAndItsRoundTable() throws Exception {
		BaseActivity[] main = new BaseActivity[1];
		// One lineup a page: reaching the list's end adds the next page under the first, and an empty page changes nothing.
		BackendServer.settings.put("results_per_page", 1);
		hub(main);
		BuildCompositionFragment hub = (BuildCompositionFragment) main[0].getCurrentFragment();
		hub.selectTabByKey(MyCompositionsFragment.class.getSimpleName());
		assertTrue(AppRunner.pumpUntil(() -> hub.getTitleRes() instanceof MyCompositionsFragment, 3000));
		RecyclerView mine = hub.getTitleRes().getView().findViewById(R.id.rvMyCompositions);
		// Lays the list out on each pass and returns false, so it runs for the full 2 s. Rows that
		// reach view can trigger loading of the next page.
		AppRunner.pumpUntil(() -> {
			VoteJobsTest.layOut(mine);
			return false;
		}, 2000);
		// With one lineup per page, seeing both team names shows that the second page was added
		// under the first.
		assertTrue(shown(mine), mine.isShown() && shown(mine).contains("Red Harbor") && shown(mine).contains("Blue City"));
		mine.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(String.valueOf(main[0].getCurrentFragment()), AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof WatchCompositionFragment
				&& main[0].getCurrentFragment().getView() != null, 5000));
		View results = main[0].getCurrentFragment().getView();
		// Score and place are joined by "|". The test expects 5 points and place 1 of 2.
		assertEquals("5|Place 1/2 in the table|", (shown(results.findViewById(R.id.tvScore)) + shown(results.findViewById(R.id.tvPlaceInTable))).replace("\u200f", ""));
		results.findViewById(R.id.ivInfo).performClick();
		// The info icon opens the points summary dialog, which is dismissed before moving on to
		// the table.
		assertTrue(AppRunner.pumpUntil(() -> main[0].getFragmentManager().findFragmentByTag("baseDialogTag") instanceof FantasyPointsSummaryDialog, 3000));
		((FantasyPointsSummaryDialog) main[0].getFragmentManager().findFragmentByTag("baseDialogTag")).dismiss();
		results.findViewById(R.id.btnMoveToTable).performClick();
		assertTrue(String.valueOf(main[0].getCurrentFragment()), AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof SeasonalTableFragment
				&& main[0].getCurrentFragment().getView() != null, 5000));
		View table = main[0].getCurrentFragment().getView().findViewById(R.id.rvRankingTable);
		VoteJobsTest.layOut(table);
		assertTrue(shown(table), shown(table).contains("Dana Levi"));
	}

	/**
	 * Resolves a view id by its resource name in the app's package. getIdentifier returns 0 when
	 * no such id exists.
	 */
	static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}
}
