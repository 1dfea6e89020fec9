/*
 * A team's name and icon, read through the populate helper and private setters into a new Team;
 * Game builds the opposing team this way.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class Team extends BaseItem {

    private String name;
    private String icon;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        return populate(json, new Team());
    }

    /**
     * Writes into the Team it is given, not the receiver, and returns it so newInstance can return
     * it directly.
     */
    private Team populate(JSONObject json, Team item) {
        item.setName(JsonUtils.getString(json, "name", JsonUtils.emptyString()));
        item.setIcon(JsonUtils.getString(json, "icon", JsonUtils.emptyString()));
        return item;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }
}
