/*
 * Holds a banner's link and image strings read from JSON, and reports itself to BlockHolder
 * consumers as a BANNER block. newInstance builds a fresh Banner rather than filling the receiver,
 * so any instance can serve as the parsing prototype.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

public class Banner extends BaseItem implements BlockHolder {

    private String link;
    private String image;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Banner item = new Banner();
        item.link = JsonUtils.getString(json, "link", JsonUtils.emptyString());
        item.image = JsonUtils.getString(json, "image", JsonUtils.emptyString());
        return item;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.BANNER;
    }
}
