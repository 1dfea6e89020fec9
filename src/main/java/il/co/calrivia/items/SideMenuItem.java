/*
 * Models one side-menu entry with an id, title, image, link, user-only flag and menu type. The
 * type is not read from JSON: newInstance copies it from the prototype it runs on, so every item
 * parsed from one prototype shares that prototype's SideMenuType. AppConfig uses an INNER_PAGE
 * prototype, so its whole side menu is INNER_PAGE.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.model.BaseItem;

import org.json.JSONObject;

public class SideMenuItem extends BaseItem {

    private int id;
    private String title;
    private String image;
    private String link;
    private boolean userOnly;
    private SideMenuType type;

    /**
     * The no-argument form leaves type null, and items parsed from such a prototype inherit that
     * null.
     */
    public SideMenuItem() {
    }

    public SideMenuItem(SideMenuType innerPage) {
        type = innerPage;
    }

    @Override
    protected BaseItem newInstance(JSONObject data) {
        SideMenuItem menuItem = new SideMenuItem(getType());
        // A missing id becomes -1, and a missing user_only flag becomes false.
        menuItem.setId(getInt(data, "id", -1));
        menuItem.setTitle(getString(data, "title", emptyString()));
        menuItem.setImage(getString(data, "image", emptyString()));
        menuItem.setLink(getString(data, "link", emptyString()));
        menuItem.setUserOnly(getItem(data, "user_only", false));
        return menuItem;
    }

    private void setUserOnly(boolean userOnly) {
        this.userOnly = userOnly;
    }

    public boolean isUserOnly() {
        return userOnly;
    }

    public String getLink() {
        return link;
    }

    private void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    private void setImage(String image) {
        this.image = image;
    }

    private void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public SideMenuType getType() {
        return type;
    }

    public enum SideMenuType {
        INNER_PAGE,
        CONTENT_PAGE
    }
}
