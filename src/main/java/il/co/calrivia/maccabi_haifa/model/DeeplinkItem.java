/*
 * Parses a title and a deeplink string from a JSON object into a new item, and each falls back to
 * the empty string when its key is absent.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class DeeplinkItem extends BaseItem {
    private String title;
    private String deeplink;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        // A fresh instance is built and returned, so the object this method is called on keeps its
        // own fields unchanged.
        DeeplinkItem deeplinkItem = new DeeplinkItem();
        deeplinkItem.title = JsonUtils.getString(object, "title", JsonUtils.emptyString());
        deeplinkItem.deeplink = JsonUtils.getString(object, "deeplink", JsonUtils.emptyString());
        return deeplinkItem;
    }

    public String getTitle() {
        return title;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
