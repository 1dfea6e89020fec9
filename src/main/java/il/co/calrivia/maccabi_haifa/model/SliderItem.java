/*
 * Describes one slide of a home slider: a title, a description, an image, a link, and an optional
 * button with its text. newInstance reads each key into a new object, with empty-string defaults
 * for the text fields. getBlockType always reports SLIDER, so the item can be placed through the
 * BlockHolder interface.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

/**
 * Item model to be displayed inside slider item
 */

public class SliderItem extends BaseItem implements BlockHolder {
    private String title;
    private String description;
    private String buttonText;
    private String link;
    private String image;
    private boolean displayButton;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        SliderItem sliderItem = new SliderItem();
        // Only the integer 1 turns the button on. A value of 0, any other value, or a missing key
        // leaves it hidden.
        sliderItem.displayButton = JsonUtils.getInt(object, "display_button", 0) == 1;
        sliderItem.title = JsonUtils.getString(object, "title", JsonUtils.emptyString());
        sliderItem.description = JsonUtils.getString(object, "description", JsonUtils.emptyString());
        sliderItem.buttonText = JsonUtils.getString(object, "button_text", JsonUtils.emptyString());
        sliderItem.link = JsonUtils.getString(object, "link", JsonUtils.emptyString());
        sliderItem.image = JsonUtils.getString(object, "image", JsonUtils.emptyString());

        return sliderItem;
    }

    public boolean isDisplayButton() {
        return displayButton;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.SLIDER;
    }
}
