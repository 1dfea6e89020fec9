/*
 * A fragment that shows game schedules as ViewPager tabs: an all-games tab first, then one tab per
 * league year. onViewsReady builds the tab titles and ids from the config's game boards, then asks
 * the screen navigator for the boards. When they arrive, populatePager stores the merged all-games
 * schedule under id 999. On the first view only, it also attaches a RatingsPagerAdapter and wires
 * up the tab strip.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.RatingsPagerAdapter;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;
import il.co.calrivia.maccabi_haifa.model.LeagueYear;
import il.co.calrivia.maccabi_haifa.response.BoardsHolder;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.TranslationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GamesBoardScreen extends BaseActionBarFragment {

    private RecyclerTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabIds;
    private HashMap<String, GamesSchedule> leaguesById;
    private HashMap<String, LeagueYear> gamesById;

    @Override
    protected BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController controller) {
        BaseMaccabiFragment.ActionBarType actionBarType = BaseMaccabiFragment.ActionBarType.ACTION_BAR_TAB;
        String titleKey = "games_board_header_title";
        int defaultTitle = R.string.games_board_header_title;
        TranslationManager manager = controller.getConfig();
        String title = manager.resolve(titleKey, defaultTitle);
        actionBarType.setLabel(title);
        return actionBarType;
    }

    @Override
    public void bindViews(View v) {
        tabLayout = getTabLayout();
        // The tab strip stays hidden until the boards arrive.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onViewsReady() {
        gamesById = ((MaccabiApplication) getApp()).getAppConfig().getGameBoards();
        viewPager = getViewPager();
        // Titles are built before the request because the callback passes them to populatePager;
        // this call also fills tabIds, which the adapter needs.
        final String[] stringTitles = dispatchStart();
        ((MaccabiApplication)getApp()).getScreenNavigator().sendGamesRequest(boardsHolder -> GamesBoardScreen.this.populatePager(stringTitles, boardsHolder));
    }

    private void populatePager(String[] stringTitles, BoardsHolder boardsHolder) {
        tabLayout.setVisibility(View.VISIBLE);
        this.leaguesById = boardsHolder.getBoards();

        // "999" is the id of the all-games tab
        GamesSchedule games = ((MaccabiApplication)getApp()).getHomeItems().mergeSections(leaguesById);
        leaguesById.put("999", games);

        // The adapter and page listener are set up only on the first view; later replies only
        // replace leaguesById.
        if(isFirstView()) {
            final RatingsPagerAdapter adapter = new RatingsPagerAdapter(getFragmentManager(), getApp(), stringTitles, tabIds, leaguesById);
            viewPager.setAdapter(adapter);
            viewPager.setDescendantFocusability(ViewPager.FOCUS_AFTER_DESCENDANTS);

            getApp().createDialogController().unregisterReceivers();
            // Keeps every tab's page alive: with four titles, three pages are kept off screen
            // besides the one showing.
            viewPager.setOffscreenPageLimit(stringTitles.length - 1);

            tabLayout.setVisibility(View.VISIBLE);
            getTitleRes();
            tabLayout.setCurrentItem(0, true);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Ignores positions whose fragment is not cached yet; otherwise the selected
                    // page checks again whether to show its no-data text.
                    if (position < 0 || position >= adapter.getCount() || adapter.getCachedFragment(position) == null) {
                        return;
                    }
                    ContentScreen fragment = (ContentScreen) adapter.getCachedFragment(position);
                    fragment.registerWithActivity();
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                @Override
                public void onPageScrollStateChanged(int state) { }
            });
        }
    }

    @Override
    protected void setupViews() {}

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {}

    private void getTitleRes() {
        int primaryColor = getApp().createProcessManager().onDetach().getColor(getApp().createProcessManager().onDetach().getPrefix(), R.color.primary_color);
        tabLayout.setSelectedTextColor(true, primaryColor);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setIndicatorColor(primaryColor);
    }

    /**
     * Position 0 holds the translated all-games label with id 999; after it come the league ids
     * sorted as numbers and the league names in LeagueYear's own order. The array has one more
     * slot than there are boards, to fit the all-games entry.
     */
    private String[] dispatchStart() {
        tabIds = new ArrayList<>();
        String[] result = new String[gamesById.size() + 1];
        int index = 0;
        result[index++] = getApp().createProcessManager().getConfig().resolve("game_board_tab_lbl_all_games", R.string.game_board_tab_lbl_all_games);
        tabIds.add("999");
        ArrayList<String> tabs = new ArrayList<>(gamesById.keySet());
        Collections.sort(tabs, GamesBoardScreen::compareTabIds);
        tabIds.addAll(tabs);

        List<LeagueYear> leagues = new ArrayList<>(gamesById.values());
        Collections.sort(leagues);
        for(LeagueYear l: leagues){
            result[index++] = l.getLeagueName();
        }
        return result;
    }

    /**
     * Compares ids as numbers, so "10" sorts after "9" rather than before "2" as strings would.
     */
    private static int compareTabIds(String t1, String t2) {
        return Integer.compare(NumberParser.parseInt(t1), NumberParser.parseInt(t2));
    }

    public interface OnAllGamesListener {
        void OnAllGames(BoardsHolder response);
    }
}
