/*
 * Carries only the image of one sponsor, read from JSON with an empty-string default. The item
 * reports itself as a SPONSOR block so it can sit among section items.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

public class SponsorItem extends BaseItem implements BlockHolder {
    private String image;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        SponsorItem sponsorItem = new SponsorItem();
        sponsorItem.image = JsonUtils.getString(object, "image", JsonUtils.emptyString());
        return sponsorItem;
    }

    public String getImage() {
        return image;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.SPONSOR;
    }
}
