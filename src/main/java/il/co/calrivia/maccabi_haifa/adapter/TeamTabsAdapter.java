/*
 * Builds one MyTeamFragment per team tab and gives each the tab id from the my-team tab config at
 * the same position. The roster list passed to the constructor is attached only to the tab whose
 * id equals selectedTabId, ignoring case. The other tabs start without it.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.fragments.MyTeamFragment;
import il.co.calrivia.maccabi_haifa.model.MatchSection;

import java.io.Serializable;
import java.util.List;

public class TeamTabsAdapter extends TabFragmentAdapter {

    private final String selectedTabId;
    private final List<CompositionRow> innerTeamList;

    public TeamTabsAdapter(FragmentManager fm, BaseApplication application, String[] tabTags, String selectedTabId, List<CompositionRow> innerTeamList) {
        super(fm, application, tabTags);
        this.selectedTabId = selectedTabId;
        this.innerTeamList = innerTeamList;
    }

    @Override
    protected BaseFragment createFragment(int tabPosition) {
        MyTeamFragment fragment = getApp().getScreenNavigator().createNewsScreen();
        // An existing argument bundle from the factory is extended rather than replaced.
        Bundle args = fragment.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        String tabId = ((MatchSection) getApp().getAppConfig().getMyTeamTabs().get(tabPosition)).getIdString();
        // tabId is the receiver, so the config entry must supply a non-null id string; a null
        // selectedTabId simply never matches.
        boolean isInnerRotation = tabId.equalsIgnoreCase(selectedTabId);

        if (innerTeamList != null && isInnerRotation) {
            // The list is cast to Serializable, so the list passed in must be a serializable
            // implementation to be stored in the bundle.
            args.putSerializable("inner_team_list", (Serializable) innerTeamList);
        }

        args.putSerializable("tab_id", tabId);

        fragment.setArguments(args);
        return fragment;
    }

    private MaccabiApplication getApp() {
        return (MaccabiApplication) BaseApplication.getInstance();
    }
}
