package il.co.calrivia.maccabi_haifa;

import static il.co.calrivia.maccabi_haifa.GamesJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import il.co.calrivia.maccabi_haifa.fragments.MyTeamFragment;
import il.co.calrivia.maccabi_haifa.fragments.PlayerFragment;
import il.co.calrivia.maccabi_haifa.fragments.TeamTabsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Squad and player page from the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquadJobsTest {
	@Rule
	public final TestRule backend = AppRunner.backend();

	/** Taps the player with the name in the squad's first tab. */
	static PlayerFragment tapPlayer(TeamTabsFragment squad, String name) throws Exception {
		// Only rows currently laid out as children are searched, so the player must be near the
		// top of the first tab.
		RecyclerView rows = list(page(squad, 0), "teamList");
		// Every row whose text contains the name is clicked, not just the first; the match is on a
		// substring.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (shown(rows.getChildAt(i)).contains(name))
				rows.getChildAt(i).performClick();
		return waitFor(PlayerFragment.class);
	}

	@Test
	public void squadTabsShowTheTeamByRoleAndAPlayerOpensHisPage() throws Exception {
		TeamTabsFragment squad = open("exampleapp://?page=myTeam", TeamTabsFragment.class);
		assertEquals("First team|Staff|", titles(squad));
		// Second tab, Staff: header first, then each name followed by its role.
		assertEquals("Staff||Sam Stone|Head coach|Tom Bar|Assistant coach||", shown(list(page(squad, 1), "teamList")).replace("\u200f", ""));
		RecyclerView first = list(page(squad, 0), "teamList");
		String rows = shown(first).replace("\u200f", "");
		// The ".*" parts skip the rows between the role groups, which must appear in the order
		// Goalkeepers, Defenders, Midfielders, Forwards.
		assertTrue(rows, rows.matches("First team\\|Goalkeepers\\|Adam Gold\\|Goalkeeper\\|0\\|.*\\|Defenders\\|Ben Roth\\|.*\\|Midfielders\\|.*\\|Forwards\\|.*\\|Max Dor\\|Forward\\|3\\|.*"));
		// The fragment's private "player" field is read by reflection to check which player the
		// row opened.
		il.co.calrivia.maccabi_haifa.data.Player shown = field(tapPlayer(squad, "Max Dor"), "player");
		assertEquals("9", shown.getIdString());
	}

	@Test
	public void playerPageShowsStatsGalleryAndTheShirtLink() throws Exception {
		PlayerFragment player = tapPlayer(open("exampleapp://?page=myTeam", TeamTabsFragment.class), "Max Dor");
		String shown = shown(player.getView()).replace("\u200f", "");
		// The stats come in pairs of label and value after the number, name and position.
		assertTrue(shown, shown.startsWith("9|Max Dor|Forward|Age|26|Height|1.86|Nationality|Nigeria|Games|3|Yellow cards|0|Goals|3|Red cards|0|Assists|0|"));
		assertTrue(shown, shown.endsWith("Want the shirt of Max Dor?|Buy the shirt|"));
		assertEquals(1, ((android.support.v4.view.ViewPager) field(player.getView().findViewById(R.id.vPagerGallery), "pager")).getAdapter().getCount());
		player.getView().findViewById(R.id.ivShirtPurchase).performClick();
		// The shirt button opens the shop link outside the app.
		assertEquals("https://example.com/shop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
