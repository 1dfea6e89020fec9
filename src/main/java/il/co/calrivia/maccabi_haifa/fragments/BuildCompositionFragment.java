/*
 * Hosts the fantasy tabs in a pager that cannot be swiped. Tab titles come from the app config, a
 * MainTabsAdapter builds the pages, and the tab bar takes the app's primary color. On first view
 * the starting tab comes from a tab id saved in the state bundle. Tab taps pass through selectTab,
 * which asks for confirmation when the current page is a BuildCompositionFragment2 with a changed
 * composition. selectTabByKey lets other code switch to the page whose screen name matches.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.custom_views.WrapContentRtlPager;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.MainTabsAdapter;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.maccabi_haifa.model.MatchSection;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.TranslationManager;

import java.util.List;

public class BuildCompositionFragment extends BaseActionBarFragment {

    private RecyclerTabLayout tabLayout;
    private WrapContentRtlPager viewPager;

    private MainTabsAdapter pagerAdapter;
    private List<MatchSection> tabItems;
    private String fantasyTab;


    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType type = ActionBarType.ACTION_BAR_TAB;
        type.setLabel(processController.getConfig().resolve("build_winning_composition_header_title", R.string.build_winning_composition_header_title));
        return type;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {

            // The saved tab id is read later as a 1-based tab number for the starting page.
            TabContent tab = (TabContent) savedInstanceState.get("getFantasyTab");
            if (tab != null) {
                fantasyTab = tab.getTabId();
            }
        }
    }


    @Override
    public void bindViews(View view) {

    }

    @Override
    protected void onViewsReady() {

        // Reloaded on every call, but the pager and tab bar are built only on the first view;
        // dispatchResume turns this list into titles.
        tabItems = ((MaccabiApplication) getApp()).getAppConfig().getFantasyTabs();

        if (isFirstView()) {
            String[] tabs = dispatchResume();
            pagerAdapter = new MainTabsAdapter(getFragmentManager(), this.getApp(), tabs);
            viewPager = (WrapContentRtlPager) getViewPager();
            // With swiping off, every page change goes through the tab bar and so through
            // selectTab.
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = getTabLayout();
            setupTabLayout();
            setSeparatorVisible(false);
            ((RecyclerTabLayout.TabAdapter) tabLayout.getAdapter()).setOnTabSelectedListener(this::selectTab);
            // With n tabs, n-1 offscreen pages plus the current one keeps every page alive while
            // switching.
            viewPager.setOffscreenPageLimit(tabs.length - 1);

            // fantasyTab counts from 1, so "3" opens position 2 and "1" opens position 0.
            int startPosition = NumberParser.parseInt(fantasyTab) - 1;
            // a tab number of 0 falls back to the first tab
            startPosition = startPosition == -1 ? 0 : startPosition;

            tabLayout.setCurrentItem(startPosition, true);

        }
    }


    /**
     * The switch waits for the exit-without-saving popup only when the current page reports a
     * changed composition; otherwise it happens at once.
     */
    private void selectTab(int pos) {

        // the current page may require a check by the application before the tab changes
        if (getTitleRes() instanceof BuildCompositionFragment2 && ((BuildCompositionFragment2) getTitleRes()).isCompositionChanged()) {
            ((MaccabiApplication)getApp()).getNavigationManager().showExitWithoutSavingPopup(dialog -> selectTabAfterCheck(pos, dialog));
        }
        else {
            tabLayout.setCurrentItem(pos, true);
        }
    }

    /**
     * Runs from the popup callback and switches to the tab that was tapped.
     */
    private void selectTabAfterCheck(final int pos, BaseDialog dialog) {
        tabLayout.setCurrentItem(pos, true);
    }

    private void setupTabLayout() {
        // The primary color is resolved under the resolver's own prefix and is used for both the
        // tab text and the indicator.
        int color = getApp().createProcessManager().onDetach().getColor(getApp().createProcessManager().onDetach().getPrefix(), R.color.primary_color);
        tabLayout.setTabColor(true, color);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setIndicatorColor(color);

    }

    /**
     * Copies each section's title in order, so tab i shows the title of tabItems[i]; an empty list
     * gives an empty title array.
     */
    private String[] dispatchResume() {


        String[] res = new String[tabItems.size()];
        for (int i = 0; i < tabItems.size(); i++) {
            res[i] = tabItems.get(i).getTitle();
        }

        return res;

    }

    /**
     * Looks up the page at the pager's current position in the adapter's cache; needs onViewsReady
     * to have created both the adapter and the pager.
     */
    public Fragment getTitleRes() {
        Fragment title = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        return title;
    }

    /**
     * Scans every page and compares screen names without case, skipping pages that are not
     * BaseMaccabiFragment; when several match, each is selected in turn and the last one stays
     * selected.
     */
    public void selectTabByKey(String screen) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getCachedFragment(i);
            if (fragment instanceof BaseMaccabiFragment && ((BaseMaccabiFragment) fragment).getScreenName().equalsIgnoreCase(screen)) {
                tabLayout.setCurrentItem(i, true);
            }
        }
    }

}
