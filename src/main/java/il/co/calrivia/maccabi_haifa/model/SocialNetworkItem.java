/*
 * Holds one social network link with its image and its network kind, read from JSON into a new
 * object. The item reports itself as a SOCIAL_NETWORKS block.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

/**
 * Item model to be displayed inside social network item
 */

public class SocialNetworkItem extends BaseItem implements BlockHolder {
    private String link;
    private String image;
    private LinkType linkType;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        SocialNetworkItem socialNetworkItem = new SocialNetworkItem();
        socialNetworkItem.link = JsonUtils.getString(object, "link", JsonUtils.emptyString());
        socialNetworkItem.image = JsonUtils.getString(object, "image", JsonUtils.emptyString());
        // "link_type" indexes LinkType by ordinal, so for example 2 maps to YOUTUBE. A missing key
        // gives NONE.
        socialNetworkItem.linkType = LinkType.values()[JsonUtils.getInt(object, "link_type", LinkType.NONE.ordinal())];
        return socialNetworkItem;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.SOCIAL_NETWORKS;
    }

    /**
     * The JSON carries these ordinals, so the order of the constants must stay as it is.
     */
    public enum LinkType {
        NONE,
        FACEBOOK,
        YOUTUBE,
        TWITTER,
        INSTAGRAM,
    }
}
