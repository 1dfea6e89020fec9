/*
 * Parses a JSON object into an item holding a single image string, read from the "image" key.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class PictureItem extends BaseItem {

    private String image;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        PictureItem item = new PictureItem();
        item.image = JsonUtils.getString(jsonObject, "image", JsonUtils.emptyString());
        return item;
    }

    public String getImage() {
        return image;
    }
}
