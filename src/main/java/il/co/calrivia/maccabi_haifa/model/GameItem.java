/*
 * Holds one game parsed from a JSON object: its id, start timestamp, rival team, points text and
 * integer state. Items sort by start timestamp through compareOrder, and points are formatted with
 * commas when read.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.json.JsonUtils;

public class GameItem extends BaseItem {

    private String gameId;
    private long startTimestamp;
    private String rivalTeam;
    private String points;
    private int state;

    @Override
    public int compareTo(Object o) {
        return compareOrder((BaseItem) o);
    }

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        GameItem item = new GameItem();
        item.gameId = JsonUtils.getString(jsonObject, "game_id", JsonUtils.emptyString());
        // The timestamp is read with getInt and widened to long, so a missing key gives 0.
        item.startTimestamp = JsonUtils.getInt(jsonObject, "game_start_ts", 0);
        item.rivalTeam =
                JsonUtils.getString(jsonObject, "rival_team", JsonUtils.emptyString());
        item.points = JsonUtils.getString(jsonObject, "points", JsonUtils.emptyString());
        item.state = JsonUtils.getInt(jsonObject, "state",0);
        return item;
    }

    public String getGameId() {
        return gameId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getRivalTeam() {
        return rivalTeam;
    }

    /**
     * Formatting happens on every call; the raw string stays as parsed.
     */
    public String getPoints() {
        return NumberParser.formatWithCommas(points);
    }

    public int getState() {
        return state;
    }

    @Override
    public int compareOrder(BaseItem item) {
        // Returns other minus this, so later games sort first: this=200, other=100 gives -100. A
        // non-GameItem compares as equal.
        return item instanceof GameItem ?
                (int)(((GameItem)item).getStartTimestamp() - this.getStartTimestamp()) : 0;
    }
}
