/*
 * A player entry for a vote list, reporting itself as ItemType.PLAYER. It runs the base parse,
 * then reads its own name, image and shirt number plus a can-be-voted flag. The getters return
 * these own fields instead of the base ones.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.content.ListItem;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class PlayerVotable extends PlayerBase implements ListItem {

    /**
     * These fields shadow the base values, and the overridden getters read only them.
     */
    private boolean canBeVotedFor;
    private String playerName;
    private String playerImage;
    private String shirtNumber;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        // The cast holds because parseInto returns the PlayerVotable it was handed.
        PlayerVotable item = (PlayerVotable) parseInto(jsonObject, new PlayerVotable());
        // A missing "can_be_voted_for" key leaves the player not votable.
        item.canBeVotedFor = JsonUtils.getItem(jsonObject, "can_be_voted_for", false);
        item.playerName = JsonUtils.getString(jsonObject, "player_name", JsonUtils.emptyString());
        item.playerImage = JsonUtils.getString(jsonObject, "image", JsonUtils.emptyString());
        item.shirtNumber = JsonUtils.getString(jsonObject, "shirt_number", JsonUtils.emptyString());
        return item;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.PLAYER;
    }

    public boolean isCanBeVotedFor() {
        return canBeVotedFor;
    }

    @Override
    public String getName(){
        return playerName;
    }

    @Override
    public String getImage(){
        return playerImage;
    }

    @Override
    public String getShirtNumber(){
        return shirtNumber;
    }
}
