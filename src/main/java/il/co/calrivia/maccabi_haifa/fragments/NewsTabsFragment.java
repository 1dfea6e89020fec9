/*
 * Hosts a pager of news tabs whose titles come from the app config's news tab list. restoreState
 * reads that list and, from the saved bundle, the id of the tab to open along with its news
 * sections. onViewsReady, on the first view only, passes these to the pager adapter, styles the
 * tab strip with the primary color and selects the tab whose id matches.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.ChooseTabsPagerAdapter;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.maccabi_haifa.model.NameItem;
import il.co.calrivia.maccabi_haifa.model.News;
import il.co.calrivia.maccabi_haifa.response.NewsTabResponse;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;

import java.util.List;

public class NewsTabsFragment extends BaseActionBarFragment {

    private List<NameItem> newsItems;
    private List<News> newsSections;
    private ViewPager pager;
    private RecyclerTabLayout tabLayout;
    private int newsId;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Read before the bundle check, because getTabTitles needs the list even when there is no
        // saved state.
        newsItems = ((MaccabiApplication) getApp()).getAppConfig().getNewsTabs();

        if (savedInstanceState != null) {
            NewsTabResponse newsItem = (NewsTabResponse) savedInstanceState.get("getNews");
            if (newsItem != null) {
                newsId = newsItem.getTabId();
                newsSections = newsItem.getNews();
            }
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // Skipped unless isFirstView() holds, so the adapter is set up only once.
        if (isFirstView()) {
            final ChooseTabsPagerAdapter adapter =
                    new ChooseTabsPagerAdapter(getFragmentManager(), getApp(), getTabTitles(), newsId, newsSections);

            pager = getViewPager();
            tabLayout = getTabLayout();
            pager.setAdapter(adapter);
            styleTabs();
            setSeparatorVisible(false);

            // A limit of tabs minus one keeps every page alive; 4 tabs give a limit of 3.
            pager.setOffscreenPageLimit(getTabTitles().length - 1);

            final List<NameItem> tabs = ((MaccabiApplication) getApp()).getAppConfig().getNewsTabs();

            // Selects the first configured tab whose id equals newsId. With no match the pager
            // stays on its default page. newsId is still 0 when nothing was restored.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getId() == newsId) {
                    tabLayout.setCurrentItem(i, true);
                    return;
                }
            }
        }
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController controller) {
        BaseMaccabiFragment.ActionBarType type = BaseMaccabiFragment.ActionBarType.ACTION_BAR_TAB;
        type.setLabel(controller.getConfig()
                .resolve("news_header_title", R.string.news_header_title));
        return type;
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {

    }

    @Override
    public void bindViews(View v) {

    }

    @Override
    protected void setupViews() {

    }

    private void styleTabs() {
        // The primary color is looked up under the process manager's prefix and then used for the
        // selected text and the indicator. The tab layout is attached after the pager already has
        // its adapter.
        final int primaryColor = getApp().createProcessManager()
                .onDetach()
                .getColor(getApp().createProcessManager().onDetach().getPrefix(), R.color.primary_color);
        tabLayout.setSelectedTextColor(true, primaryColor);
        tabLayout.setUpWithViewPager(pager);
        tabLayout.setIndicatorColor(primaryColor);
    }

    private String[] getTabTitles() {
        // One title per configured tab, in config order. This is the same order the selection loop
        // uses for its index.
        final String[] pagerTitles = new String[newsItems.size()];

        for (int i = 0; i < newsItems.size(); i++) {
            pagerTitles[i] = newsItems.get(i).getName();
        }

        return pagerTitles;
    }
}
