/*
 * Holds one player's share of a vote: percent, name, shirt number, image and player id, read from
 * JSON into a new PlayerVote.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class PlayerVote extends BaseItem {

    private double percent;
    private String name;
    /**
     * Kept as the received string rather than parsed as a number.
     */
    private String shirtNumber;
    private String image;
    private String playerId;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        PlayerVote item = new PlayerVote();
        item.playerId = JsonUtils.getString(json, "player_id", JsonUtils.emptyString());
        item.shirtNumber = JsonUtils.getString(json, "shirt_number", JsonUtils.emptyString());
        // The double default 0D types the result; a vote without percent gets 0.0.
        item.percent = JsonUtils.getItem(json, "percent", 0D);
        item.name = JsonUtils.getString(json, "name", JsonUtils.emptyString());
        item.image = JsonUtils.getString(json, "image", JsonUtils.emptyString());
        return item;
    }

    public double getPercent() {
        return percent;
    }

    public String getName() {
        return name;
    }

    public String getShirtNumber() {
        return shirtNumber;
    }

    public String getImage() {
        return image;
    }

    public String getPlayerId() {
        return playerId;
    }
}
