/*
 * Hosts a pager of My Team tabs titled from the app config's team tab list. restoreState takes the
 * selected tab id from the saved bundle and builds that tab's rows up front. onViewsReady, on the
 * first view only, passes the titles, the id and the rows to the pager adapter, styles the tab
 * strip and moves to the tab for that id.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.TeamTabsAdapter;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.maccabi_haifa.model.MatchSection;
import il.co.calrivia.maccabi_haifa.response.TabSection;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;

import java.util.List;

/**
 * My Team tabs fragment
 */
public class TeamTabsFragment extends BaseActionBarFragment {

    private List<MatchSection> teamTabs;
    private ViewPager viewPager;
    private RecyclerTabLayout tabLayout;
    private String teamId;
    private List<CompositionRow> teamItems;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Read before the bundle check, because getTabTitles needs the list even when there is no
        // saved state.
        teamTabs = ((MaccabiApplication) getApp()).getAppConfig().getMyTeamTabs();
        if (savedInstanceState != null) {
            TabSection teamItem = (TabSection) savedInstanceState.get("getMyTeam");
            if (teamItem != null) {
                teamId = teamItem.getTabId();
                // The rows are built with the same builder that MyTeamFragment's teamCallback
                // uses, so they are ready before the pager exists.
                teamItems = ((MaccabiApplication) getApp()).getHomeItems().buildNewsItems(teamItem.getContents());
            }
        }
    }

    @Override
    public void bindViews(View v) {
        // No Views are used
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController controller) {
        BaseMaccabiFragment.ActionBarType type = ActionBarType.ACTION_BAR_TAB;
        type.setLabel(controller.getConfig()
                .resolve("my_team_header_title", R.string.my_team_header_title));
        return type;
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {

    }

    @Override
    protected void onViewsReady() {
        // Skipped unless isFirstView() holds, so the adapter is set up only once.
        if (isFirstView()) {
            final String[] pagerTitles = getTabTitles();
            final TeamTabsAdapter adapter = new TeamTabsAdapter(getFragmentManager(), getApp(),
                    pagerTitles, teamId, teamItems);

            viewPager = getViewPager();
            viewPager.setAdapter(adapter);
            tabLayout = getTabLayout();
            styleTabs();
            setSeparatorVisible(false);

            // A limit of tabs minus one keeps every page alive; 3 tabs give a limit of 2.
            viewPager.setOffscreenPageLimit(pagerTitles.length - 1);
            // The tab id is read as a one-based position: "1" selects the first tab and "3" the
            // third. The id must be set and parse as an integer.
            tabLayout.setCurrentItem(Integer.parseInt(teamId) - 1, true);
        }
    }

    @Override
    protected void setupViews() {

    }

    private void styleTabs() {
        // The primary color is looked up under the process manager's prefix and applied to the
        // selected text and the indicator once the pager has its adapter.
        final int primaryColor = getApp().createProcessManager()
                .onDetach()
                .getColor(getApp().createProcessManager().onDetach().getPrefix(), R.color.primary_color);
        tabLayout.setSelectedTextColor(true, primaryColor);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setIndicatorColor(primaryColor);
    }

    private String[] getTabTitles() {
        // One title per configured tab, in config order, which is also the order of the pager's
        // pages.
        final String[] pagerTitles = new String[teamTabs.size()];

        for (int i = 0; i < teamTabs.size(); i++) {
            pagerTitles[i] = teamTabs.get(i).getTitle();
        }

        return pagerTitles;
    }
}
