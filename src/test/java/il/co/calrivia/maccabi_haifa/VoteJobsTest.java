package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.SignInFragment;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.navigation.DialogManager;
import il.co.calrivia.maccabi_haifa.navigation.HomeItems;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.navigation.PushFlow;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.maccabi_haifa.fragments.BestPlayersHistoryFragment;
import il.co.calrivia.maccabi_haifa.fragments.ChooseBestPlayerFragment;
import il.co.calrivia.maccabi_haifa.fragments.PlayersRatingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoteJobsTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	/** Lays a list out on a tall screen, so that its rows are bound. */
	static void layOut(View v) {
		// Exact specs of 480 by 4000 px make the RecyclerView bind every row within that height,
		// so findViewHolderForAdapterPosition returns a holder; a row beyond 4000 px would still
		// give null.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	static Object screen(Activity a) {
		// Assumes the activity is a BaseActivity; any other throws ClassCastException.
		return ((BaseActivity) a).getCurrentFragment();
	}

	static MaccabiApplication app() {
		return (MaccabiApplication) RuntimeEnvironment.getApplication();
	}

	/** Fills in and sends the app's login screen, once it shows. */
	static void logIn(BaseActivity main, String email, String password) {
		// Waits until the login fragment's view exists, since its fields cannot be set before it
		// is inflated.
		assertTrue(String.valueOf(main.getCurrentFragment()), AppRunner.pumpUntil(() -> main.getCurrentFragment() instanceof SignInFragment && main.getCurrentFragment().getView() != null, 5000));
		View v = main.getCurrentFragment().getView();
		((EditTextFormView) v.findViewById(R.id.vEmail)).setText(email);
		((EditTextFormView) v.findViewById(R.id.vPassword)).setText(password);
		v.findViewById(R.id.btnContinue).performClick();
		// Returns only once the login flow's user is active, so the caller sees the logged-in
		// state.
		assertTrue(AppRunner.pumpUntil(() -> app().getLoginFlow().getUser().isActive(), 5000));
	}

	static String row(View list, int position, int id) {
		// The list is laid out again each call, so rows changed by new data are rebound before
		// they are read.
		layOut(list);
		return ((TextView) ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void aGuestsVoteAsksToLogInThenTheResultsShowTheNewShares() throws Exception {
		BaseActivity main = (BaseActivity) AppRunner.launch("exampleapp://?page=bestPlayers&id=103");
		assertTrue(String.valueOf(screen(main)), AppRunner.pumpUntil(() -> screen(main) instanceof ChooseBestPlayerFragment && ((ChooseBestPlayerFragment) screen(main)).getView() != null, 5000));
		RecyclerView players = ((ChooseBestPlayerFragment) screen(main)).getView().findViewById(R.id.rvPlayers);
		layOut(players);
		// Position 1 is the second player; the layout above is what makes its holder exist.
		players.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnVote).performClick();
		// A guest's vote shows a dialog first, and its OK button leads to the login screen.
		assertTrue(AppRunner.pumpUntil(() -> main.getFragmentManager().findFragmentByTag("baseDialogTag") != null, 5000));
		((BaseDialog) main.getFragmentManager().findFragmentByTag("baseDialogTag")).getView().findViewById(R.id.btnOk).performClick();
		logIn(main, "dana@example.com", "secret1");
		// After the login the app goes on to the results screen on its own.
		assertTrue(String.valueOf(screen(main)), AppRunner.pumpUntil(() -> screen(main) instanceof PlayersRatingFragment && ((PlayersRatingFragment) screen(main)).getView() != null, 5000));
		View results = ((PlayersRatingFragment) screen(main)).getView();
		assertEquals("1", ((TextView) results.findViewById(R.id.tvRatingValue)).getText().toString().replace("\u200f", ""));
		assertEquals("100%", row(results.findViewById(R.id.rvPlayersRating), 0, R.id.tvPercentage));
	}

	@Test
	public void aPastGameInTheHistoryOpensItsResults() throws Exception {
		BaseActivity main = (BaseActivity) AppRunner.launch("exampleapp://?page=bestPlayersHistory");
		assertTrue(String.valueOf(screen(main)), AppRunner.pumpUntil(() -> screen(main) instanceof BestPlayersHistoryFragment && ((BestPlayersHistoryFragment) screen(main)).getView() != null, 5000));
		RecyclerView games = ((BestPlayersHistoryFragment) screen(main)).getView().findViewById(R.id.rvPreviousRating);
		layOut(games);
		// Tapping the first past game opens the results screen for that game.
		games.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(String.valueOf(screen(main)), AppRunner.pumpUntil(() -> screen(main) instanceof PlayersRatingFragment && ((PlayersRatingFragment) screen(main)).getView() != null, 5000));
		assertEquals("71.4%", row(((PlayersRatingFragment) screen(main)).getView().findViewById(R.id.rvPlayersRating), 0, R.id.tvPercentage));
	}
}
