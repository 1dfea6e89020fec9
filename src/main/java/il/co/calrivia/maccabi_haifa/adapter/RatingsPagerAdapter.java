/*
 * Pager adapter that creates one league screen per tab. It looks up each tab's GamesSchedule in
 * the map by the key at the same position in the keys list.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.support.v4.app.FragmentManager;

import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;

import java.util.HashMap;
import java.util.List;

public class RatingsPagerAdapter extends TabFragmentAdapter {

    private final HashMap<String,GamesSchedule> playerRatings;
    private final List<String> tabTitles;

    public RatingsPagerAdapter(FragmentManager fm, BaseApplication app, String[] tabTitles, List<String> keys, HashMap<String, GamesSchedule> map) {
        super(fm, app, tabTitles);
        playerRatings = map;
        // This field holds the keys list, not display text; the displayed titles are the array
        // passed to super.
        this.tabTitles = keys;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        GamesSchedule schedule = playerRatings.get(tabTitles.get(position));
        // A key with no schedule in the map gets an empty GamesSchedule, so a screen is still
        // created for that tab.
        return getApp().getScreenNavigator().createLeagueScreen(schedule == null ? new GamesSchedule() : schedule);
    }

    private MaccabiApplication getApp() {
        return (MaccabiApplication) BaseApplication.getInstance();
    }
}
