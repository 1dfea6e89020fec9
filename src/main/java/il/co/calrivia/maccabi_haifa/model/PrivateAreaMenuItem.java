/*
 * One entry in the private-area menu: title, image, link and two flags, parsed into a new item.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class PrivateAreaMenuItem extends BaseItem {

    private String title;
    private String image;
    private String link;
    private boolean userOnly;
    private boolean active;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        PrivateAreaMenuItem item = new PrivateAreaMenuItem();
        item.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
        item.image = JsonUtils.getString(json, "image", JsonUtils.emptyString());
        item.link = JsonUtils.getString(json, "link", JsonUtils.emptyString());
        // Defaults differ: a missing user_only counts as true, so an entry is marked user-only
        // unless the feed says otherwise, while a missing active counts as false.
        item.userOnly = JsonUtils.getItem(json, "user_only", true);
        item.active = JsonUtils.getItem(json, "active", false);
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isUserOnly() {
        return userOnly;
    }

    public boolean isActive() {
        return active;
    }
}
