/*
 * Builds a tabbed game area from the configured game-area sections. restoreState copies those
 * sections and reads the game id and current area from saved state. onViewsReady drops the area's
 * irrelevant tabs and sorts the rest by order number. On the first view only, it builds the pager
 * adapter, links the tab layout and selects the area's tab. setupViews has to fetch viewPager
 * before onViewsReady uses it.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.GameTabsAdapter;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.maccabi_haifa.model.MatchSection;
import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameAreaFragment extends BaseActionBarFragment {

    private HashMap<String, MatchSection> gamesById;
    private ViewPager viewPager;
    private TabDetail gameArea;
    private List<MatchSection> games;
    private RecyclerTabLayout tabLayout;
    private String areaId;
    private List<Integer> removedIds;
    private String gameId;

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_TAB;
        actionBarType.setLabel(processController.getConfig().resolve("game_area_header_title", R.string.game_area_header_title));
        return actionBarType;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Copied into a new map so that removing irrelevant tabs leaves the config's own map
        // unchanged.
        gamesById = new HashMap<>(((MaccabiApplication) getApp()).getAppConfig().getGameAreaTabs());
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("game_id")) {
                gameId = savedInstanceState.getString("game_id");
            }
            gameArea = (TabDetail) savedInstanceState.get("getGameArea");
            if (gameArea != null) {
                areaId = gameArea.getTabId();
                removedIds = gameArea.getIrrelevantTabs();
            }
        }
    }

    @Override
    protected void onViewsReady() {
        for (int id : removedIds) {
            // Ids arrive as ints but the map is keyed by strings, so each id is converted before
            // removal.
            gamesById.remove(String.valueOf(id));
        }
        games = new ArrayList<>(gamesById.values());
        // HashMap values come back in no fixed order; sorting by ascending order number, e.g. 3,
        // 1, 2 into 1, 2, 3, fixes the tab order.
        Collections.sort(games, (o1, o2) -> Integer.compare(o1.getOrderNum(), o2.getOrderNum()));

        // The sorted list is rebuilt on every call, but the adapter and tabs are set up only on
        // the first view.
        if (!isFirstView()) {

            return;
        }

        GameTabsAdapter adapter = new GameTabsAdapter(getFragmentManager(), getApp(), dispatchStart(), games, gameId, areaId, gameArea);

        viewPager.setAdapter(adapter);
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Keeps every other tab's page alive, e.g. 4 tabs give a limit of 3; ViewPager raises
        // values below 1 to 1.
        viewPager.setOffscreenPageLimit(dispatchStart().length - 1);
        setSeparatorVisible(false);
        // tabLayout has to be assigned before getTitleRes, which reads the field.
        tabLayout = getTabLayout();
        getTitleRes();
        tabLayout.setCurrentItem(indexOfTab(areaId), true);
    }

    @Override
    protected void setupViews() {
        if (!isFirstView()) {

            return;
        }
        viewPager = getViewPager();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {

    }

    @Override
    public void bindViews(View rootView) {
    }

    private void getTitleRes() {
        // Reads primary_color under the config prefix and uses it for both the selected tab text
        // and the indicator.
        int mainColor = getApp().createProcessManager().onDetach().getColor(getApp().createProcessManager().onDetach().getPrefix(), R.color.primary_color);
        tabLayout.setSelectedTextColor(true, mainColor);
        tabLayout.setUpWithViewPager(getViewPager());
        tabLayout.setIndicatorColor(mainColor);
    }

    private String[] dispatchStart() {
        String[] stringArray = new String[games.size()];
        for (int i = 0; i < games.size(); i++) {
            stringArray[i] = games.get(i).getTitle();
        }
        return stringArray;
    }

    /**
     * Linear search by id string; an unknown or null areaId matches nothing and falls back to the
     * first tab.
     */
    private int indexOfTab(String areaId) {
        for (int i = 0; i < games.size(); i++) {
            if (games.get(i).getIdString().equals(areaId)) {
                return i;
            }
        }
        return 0;
    }
}
