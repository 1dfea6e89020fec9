package il.co.calrivia.maccabi_haifa;

import static il.co.calrivia.maccabi_haifa.VoteJobsTest.app;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import backend.BackendServer;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.fragments.BestPlayersHistoryFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FantasyJobsTest {
	@Before
	public void startServer() throws Exception {
		BackendServer.start(AppRunner.port());
	}

	@After
	public void stopServer() throws Exception {
		BackendServer.stop();
		VoteJobsTest.reset();
	}

	/** Dana logs in (from a screen the app shows), then opens the fantasy hub by its link; returns its shown page. */
	static Fragment hub(BaseActivity[] main) throws Exception {
		main[0] = (BaseActivity) VoteJobsTest.launch("exampleapp://?page=bestPlayersHistory");
		AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof BestPlayersHistoryFragment, 5000);
		app().initAdvertisingId().startProcess(false, null, null);
		VoteJobsTest.logIn(main[0], "dana@example.com", "secret1");
		AppRunner.pumpUntil(() -> false, 600);
		app().getPrefsStore().handleUrl("exampleapp://?page=fantasy", app().getPrefsStore().createOptions(true));
		assertTrue(String.valueOf(main[0].getCurrentFragment()), AppRunner.pumpUntil(() -> main[0].getCurrentFragment() instanceof BuildCompositionFragment && main[0].getCurrentFragment().getView() != null, 5000));
		AppRunner.pumpUntil(() -> false, 1000);
		return ((BuildCompositionFragment) main[0].getCurrentFragment()).getTitleRes();
	}

	@Test
	public void theHubOpensOnTheBuildPageAndASaveUnderElevenPlayersIsRefused() throws Exception {
		BaseActivity[] main = new BaseActivity[1];
		Fragment page = hub(main);
		assertTrue(String.valueOf(page), page instanceof BuildCompositionFragment2);
		page.getView().findViewById(R.id.btnSaveComposition).performClick();
		assertTrue(AppRunner.pumpUntil(() -> main[0].getFragmentManager().findFragmentByTag("baseDialogTag") != null, 3000));
	}
}
