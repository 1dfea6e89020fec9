package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

/**
 * One event tied to a player. The player name and type id are kept as strings, and the empty
 * string stands in for missing values.
 */
public class PlayerEvent extends BaseItem {

    private String playerName;
    private String typeId;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        PlayerEvent item = new PlayerEvent();
        item.playerName = JsonUtils.getString(json, "player_name", JsonUtils.emptyString());
        item.typeId = JsonUtils.getString(json, "type_id", JsonUtils.emptyString());
        return item;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getTypeId() {
        return typeId;
    }
}
