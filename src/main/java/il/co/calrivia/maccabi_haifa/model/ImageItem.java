/*
 * Parses a JSON object into an item that holds only an image path, read from "image_path".
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class ImageItem extends BaseItem {

    private String imagePath;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        ImageItem item = new ImageItem();
        item.imagePath = JsonUtils.getString(jsonObject,
                "image_path", JsonUtils.emptyString());
        return item;
    }

    public String getImagePath() {
        return imagePath;
    }
}
