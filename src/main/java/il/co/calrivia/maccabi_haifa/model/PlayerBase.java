/*
 * Parses the fields shared by player types: id, shirt number, name and image. parseInto fills
 * whatever instance it is given, so subclasses call it on their own new object and then read extra
 * keys.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class PlayerBase extends BaseItem {

    /**
     * Package-private and name is protected, so subclasses can overwrite them after parseInto.
     */
    String image;
    protected String name;
    private String id;
    private String shirtNumber;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        return parseInto(jsonObject, new PlayerBase());
    }

    /**
     * The caller supplies the instance, so the returned object keeps its runtime subclass and
     * callers can cast it back.
     */
    PlayerBase parseInto(JSONObject jsonObject, PlayerBase player) {
        player.id = JsonUtils.getString(jsonObject, "id", JsonUtils.emptyString());
        player.shirtNumber = JsonUtils.getString(jsonObject, "shirt_number", JsonUtils.emptyString());
        player.name = JsonUtils.getString(jsonObject,
                "player_name", JsonUtils.emptyString());
        player.image = JsonUtils.getString(jsonObject, "player_image", JsonUtils.emptyString());
        return player;
    }

    public String getShirtNumber() {
        return shirtNumber;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPlayerId() {
        return id;
    }
}
