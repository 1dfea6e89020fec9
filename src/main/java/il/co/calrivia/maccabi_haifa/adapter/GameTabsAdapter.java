/*
 * Creates the fragment for each tab of a game screen. The section at a position picks the fragment
 * class, and the fragment's arguments carry the game id, the section's id string and, for the
 * active tab only, the pending content. Each fragment then goes through the screen navigator's
 * configureGameArea, and that call's result is what gets returned.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.fragments.GameCompositionFragment;
import il.co.calrivia.maccabi_haifa.fragments.GameCoverageFragment;
import il.co.calrivia.maccabi_haifa.fragments.GameProgressFragment;
import il.co.calrivia.maccabi_haifa.model.MatchSection;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.TabDetail;

import java.util.List;

public class GameTabsAdapter extends TabFragmentAdapter {

    private final ScreenNavigator pagerHelper;
    private final List<MatchSection> tabs;
    /**
     * Not final because createFragment clears it after handing it out the first time.
     */
    private TabDetail pendingContent;
    private final String activeTabId;
    private final String gameId;

    public GameTabsAdapter(FragmentManager fm, BaseApplication activity, String[] tabs, List<MatchSection> sections, String gameId, String activeTabId, TabDetail pendingContent) {
        super(fm, activity, tabs);
        this.pagerHelper = ((MaccabiApplication) activity).getScreenNavigator();
        this.tabs = sections;
        this.pendingContent = pendingContent;
        this.activeTabId = activeTabId;
        this.gameId = gameId;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        // The section's numeric id is used as an index into Tab.values(), so it must lie in range
        // and follow the enum's order.
        MatchSection.Tab tab = MatchSection.Tab.values()[tabs.get(position).getId()];
        BaseFragment fragment;
        switch (tab){
            case GAME_PROGRESS:
                fragment = new GameProgressFragment();
                break;
            case COMPOSITION:
                fragment = new GameCompositionFragment();
                break;
            // Every tab other than GAME_PROGRESS and COMPOSITION gets a coverage fragment.
            default:
                fragment = new GameCoverageFragment();
        }

        // A tab is active when its id string equals activeTabId, ignoring case.
        boolean active = tabs.get(position).getIdString().equalsIgnoreCase(activeTabId);
        Bundle bundle = new Bundle();
        // The pending content is handed only once, to the active tab
        if (pendingContent != null && active) {
            bundle.putSerializable("content", pendingContent);
            pendingContent = null;
        }
        // Game id and tab id are added for every tab, active or not.
        bundle.putSerializable("game_id", gameId);
        bundle.putSerializable("tab_id",tabs.get(position).getIdString());
        fragment.setArguments(bundle);
        return pagerHelper.configureGameArea(fragment);
    }
}
