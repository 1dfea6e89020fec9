/*
 * Pager adapter that creates one inner ContentScreen per news tab. Each fragment gets the "tab_id"
 * of the AppConfig news tab at the same position. Only the tab whose id equals selectedIndex also
 * receives a copy of the news list under "inner_list".
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen;
import il.co.calrivia.maccabi_haifa.model.News;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseTabsPagerAdapter extends TabFragmentAdapter {

    private final List<BlockHolder> innerList;
    private final int selectedIndex;

    public ChooseTabsPagerAdapter(FragmentManager fm, BaseApplication app, String[] tabTitles, int selectedIndex, List<News> innerList){
        super(fm,app,tabTitles);
        this.selectedIndex = selectedIndex;
        // The list is copied at construction, so later changes to the caller's list do not reach
        // the fragments; ArrayList is Serializable, which the later putSerializable cast needs.
        this.innerList = new ArrayList<>(innerList);
    }

    @Override
    protected BaseFragment createFragment(int position){
        ContentScreen contentFragment = getApp().getScreenNavigator().createScreen(ContentScreen.ScreenType.INNER);
        // Arguments already set by createScreen are reused so their values are kept; a new Bundle
        // is made only when there are none.
        Bundle args = contentFragment.getArguments();
        if (contentFragment.getArguments() == null) {
            args = new Bundle();
        }
        // selectedIndex is compared with the tab's id, not its position. For example, with tab ids
        // 3 and 7 and selectedIndex 7, only position 1 gets the list. Positions must follow the
        // order of getNewsTabs.
        boolean isSelectedFragment = getApp().getAppConfig().getNewsTabs().get(position).getId()==selectedIndex;
        if (innerList != null && isSelectedFragment) {
            args.putSerializable("inner_list", (Serializable) this.innerList);
        }
        args.putSerializable("tab_id", getApp().getAppConfig().getNewsTabs().get(position).getIdString());
        contentFragment.setArguments(args);
        return contentFragment;
    }

    private MaccabiApplication getApp() {
        return (MaccabiApplication) BaseApplication.getInstance();
    }
}
