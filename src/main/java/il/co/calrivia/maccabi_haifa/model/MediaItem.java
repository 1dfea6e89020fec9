/*
 * Parses a JSON object into a named item with a shirt number and a media string. Each missing key
 * gives the empty-string default.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class MediaItem extends BaseItem {

    private String name;
    private String shirtNumber;
    private String media;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        return parseInto(jsonObject, new MediaItem());
    }

    /**
     * Fills the instance passed in and returns that same object.
     */
    private MediaItem parseInto(JSONObject jsonObject, MediaItem item) {
        item.name = JsonUtils.getString(jsonObject, "name",
                JsonUtils.emptyString());
        item.shirtNumber = JsonUtils.getString(jsonObject, "shirt_number",
                JsonUtils.emptyString());
        item.media = JsonUtils.getString(jsonObject, "media",
                JsonUtils.emptyString());
        return item;
    }

    public String getName() {
        return name;
    }

    public String getShirtNumber() {
        return shirtNumber;
    }

    public String getMedia() {
        return media;
    }

}
