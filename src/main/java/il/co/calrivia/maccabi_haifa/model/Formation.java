/*
 * Models a formation: a title, a player list, players keyed by position and a list of general
 * position names, each read from its own nested JSON key with an empty container as fallback.
 * getPlayers reorders the stored list before handing it out.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class Formation extends BaseItem {

    private String title;
    private List<String> optionalGeneralPositions;
    private List<PlayerDetails> players;
    private HashMap<String, PlayerDetails> positions;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Formation item = new Formation();
        item.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
        item.players = (List<PlayerDetails>) JsonUtils.getObjectList(JsonUtils.getItem(json, "playersArr",
                new JSONObject()), new PlayerDetails());
        item.positions = (HashMap<String, PlayerDetails>) JsonUtils.getObjectMap(JsonUtils.getItem(json,
                "positionsArr", new JSONObject()), new PlayerDetails());
        item.optionalGeneralPositions = JsonUtils.getStringList(JsonUtils.getItem(json,
                "optional_general_positionsArr", new JSONArray()));
        return item;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Subtraction gives ascending order by order number: 3 and 7 yield -4, so the player numbered
     * 3 sorts first.
     */
    private static int compareByRank(PlayerDetails o1, PlayerDetails o2) {
        return o1.getOrderNum() - o2.getOrderNum();
    }

    /**
     * Sorts the stored list in place on every call and returns that same list, so a caller's
     * earlier reference is reordered too; Collections.sort is stable, so equal order numbers keep
     * their parsed order.
     */
    public List<PlayerDetails> getPlayers() {
        Collections.sort(players, Formation::compareByRank);
        return players;
    }

    public HashMap<String, PlayerDetails> getPositions() {
        return positions;
    }

    public List<String> getOptionalGeneralPositions() {
        return optionalGeneralPositions;
    }
}
