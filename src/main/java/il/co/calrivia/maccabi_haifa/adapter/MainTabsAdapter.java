/*
 * Builds the fragment for each main tab: the tab position picks which of three navigation-manager
 * factories creates it. Every fragment then gets a "tabId" argument taken from the fantasy-tab
 * config entry at that same position. The application singleton is reached through getApp for both
 * steps.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment;
import il.co.calrivia.maccabi_haifa.model.MatchSection;

public class MainTabsAdapter extends TabFragmentAdapter {

    public MainTabsAdapter(FragmentManager fm, BaseApplication application, String[] tabTags) {
        super(fm, application, tabTags);
    }

    @Override
    protected BaseFragment createFragment(int tabPosition) {
        BaseMaccabiFragment fragment;

        // Positions 0 and 1 get their own fragments, and every later position gets the generic tab
        // fragment.
        switch (tabPosition) {
            case 0:
                fragment = getApp().getNavigationManager().createCompositionHandler();
                break;
            case 1:
                fragment = getApp().getNavigationManager().createListHandler();
                break;
            default:
                fragment = getApp().getNavigationManager().createTabFragment();
                break;
        }

        setTabArguments(fragment, tabPosition);
        return fragment;
    }

    private void setTabArguments(BaseMaccabiFragment fragment, int tabPosition) {
        // Any bundle the factory already set is kept and extended, so the arguments it put there
        // survive alongside "tabId".
        Bundle args = fragment.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        args.putString("tabId", ((MatchSection) getApp().getAppConfig().getFantasyTabs().get(tabPosition)).getIdString());
        fragment.setArguments(args);
    }

    private MaccabiApplication getApp() {
        return (MaccabiApplication) BaseApplication.getInstance();
    }
}
