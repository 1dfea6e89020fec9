/*
 * Wraps a single league name read from the "league_name_for_year" key, with
 * JsonUtils.emptyString() as fallback; newInstance returns a new LeagueYear rather than filling
 * the receiver.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

/**
 * Model class for a league and its year.
 */
public class LeagueYear extends BaseItem {

    private String leagueName;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        LeagueYear item = new LeagueYear();
        item.leagueName = JsonUtils.getString(json, "league_name_for_year", JsonUtils.emptyString());
        return item;
    }

    public String getLeagueName() {
        return leagueName;
    }
}
