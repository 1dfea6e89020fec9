/*
 * A composition-list player row whose role and title are fixed at construction, with id, name,
 * image and job title parsed from JSON. newInstance copies the prototype's role and title into
 * each new Player, so one prototype yields a list sharing them.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.model.BaseItem;

public class Player extends PlayerBase implements CompositionRow {

    private String playerId;
    private String jobTitle;
    private final Role type;
    private boolean selected;
    private final String title;

    public Player(Role type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    protected BaseItem newInstance(JSONObject json) {
        // parseInto runs first, so the name and image set below override anything it assigned.
        Player item = (Player) parseInto(json, new Player(type, title));
        item.playerId = JsonUtils.getString(json, "value", JsonUtils.emptyString());
        item.name = JsonUtils.getString(json, "name", JsonUtils.emptyString());
        item.image = JsonUtils.getString(json, "image", JsonUtils.emptyString());
        item.jobTitle = JsonUtils.getString(json, "job_title", JsonUtils.emptyString());
        return item;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    @Override
    public RowType getRowType() {
        return RowType.PLAYER;
    }

    @Override
    public Role getRole() {
        // A Player built with a null role reports Role.EMPTY.
        return type == null ? Role.EMPTY : type;
    }

    /**
     * selected is private and only set to true here, so once selected a Player stays selected.
     */
    public void select() {
        selected = true;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
