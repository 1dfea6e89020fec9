/*
 * Represents a news entry shown as a NEWS block: title, type name, main image, optional video link
 * and button text, two video flags and a release time. newInstance fills a new News from JSON keys
 * and leaves the receiver unchanged.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

public class News extends BaseItem implements BlockHolder {

    private String title;
    private String newsTypeName;
    private String mainImage;
    private String videoLink;
    private String buttonText;
    private boolean videoOnly;
    private boolean video;
    private long releaseTimestamp;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        News item = new News();
        item.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
        item.newsTypeName = JsonUtils.getString(json, "news_type_name", JsonUtils.emptyString());
        item.mainImage = JsonUtils.getString(json, "main_image", JsonUtils.emptyString());
        // Both video flags default to false, so an entry lacking them reports neither flag.
        item.videoOnly = JsonUtils.getItem(json, "video_only", false);
        // The fallback is the receiving instance's own releaseTimestamp, not the new item's, and
        // the result is multiplied by 1000, the same seconds-to-milliseconds step Game applies;
        // getReleaseTimestamp returns this scaled value.
        item.releaseTimestamp = JsonUtils.getItem(json, "release_ts", releaseTimestamp) * 1000;
        item.videoLink = JsonUtils.getString(json, "video_link", JsonUtils.emptyString());
        item.buttonText = JsonUtils.getString(json, "btn_text", JsonUtils.emptyString());
        item.video = JsonUtils.getItem(json, "is_video", false);
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public long getReleaseTimestamp() {
        return releaseTimestamp;
    }

    public String getNewsTypeName() {
        return newsTypeName;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.NEWS;
    }
}
