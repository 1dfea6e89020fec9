/*
 * Assembles the private-area data: a list of menu items and one banner, each parsed from its own
 * nested key. A missing key falls back to an empty JSONObject, which is still handed to the same
 * prototype parsing.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class PrivateArea extends BaseItem {

    private List<PrivateAreaMenuItem> menuItems;
    private Banner banner;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        PrivateArea item = new PrivateArea();
        item.menuItems = (List<PrivateAreaMenuItem>) JsonUtils.getObjectList(JsonUtils.getItem(json,
                "private_area_menuArr", new JSONObject()), new PrivateAreaMenuItem());
        JSONObject banner = JsonUtils.getItem(json, "banners_private_areaArr", new JSONObject());
        item.banner = (Banner) new Banner().parse(banner);
        return item;
    }

    public List<PrivateAreaMenuItem> getMenuItems() {
        return menuItems;
    }

    public Banner getBanner() {
        return banner;
    }
}
