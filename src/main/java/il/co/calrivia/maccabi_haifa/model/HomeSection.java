/*
 * Builds one home-screen section from JSON: its block type, title, deeplink, display settings from
 * a nested settings object, and a list of content items whose class depends on the block type.
 * newInstance reads the type first, then applies the settings, then switches on the type to choose
 * how "contentArr" is parsed. The section is itself a BlockHolder, and so is every item it stores,
 * so sections and their items can be handled through one interface.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

/**
 * Section model, holds section info and the items for the section
 */

public class HomeSection extends BaseItem implements BlockHolder {
    private BlockType sectionType;
    private String deeplink;
    private String title;
    private List<BlockHolder> items;
    private int sliderInterval;
    private String innerTitle;
    private int firstGameIndex;

    @Override
    public BlockType getBlockType() {
        return sectionType;
    }

    @Override
    protected BaseItem newInstance(JSONObject object) {
        HomeSection section = new HomeSection();
        // The integer "section_type" is used as an ordinal into BlockType, so the server's
        // numbering has to match the order in which the enum is declared. A missing key gives
        // NONE.
        section.sectionType = BlockType.values()[JsonUtils.getInt(object, "section_type", BlockType.NONE.ordinal())];
        section.deeplink = JsonUtils.getString(object, "deeplink", JsonUtils.emptyString());
        section.title = JsonUtils.getString(object, "title", JsonUtils.emptyString());

        applySettings(section, object);
        // A missing content array becomes an empty JSONArray, so the list call in each case below
        // is given an array.
        JSONArray contentArray = JsonUtils.getItem(object, "contentArr", new JSONArray());
        // The type decides which item class parses each entry. Any block type not listed here,
        // such as NONE or TITLE, leaves items null.
        switch (section.getBlockType()) {
            case SLIDER:
                // The raw list is cast to the concrete item list and then copied into a new
                // ArrayList typed as BlockHolder, because the concrete list type cannot be
                // assigned to that field directly.
                section.items = new ArrayList<>((List<SliderItem>) JsonUtils.getArrayObjectList(contentArray, new SliderItem()));
                break;
            case GAMES:
                section.items = new ArrayList<>((List<UpcomingGame>) JsonUtils.getArrayObjectList(contentArray, new UpcomingGame()));
                break;
            case NEWS:
                section.items = new ArrayList<>((List<News>) JsonUtils.getArrayObjectList(contentArray, new News()));
                break;
            case SOCIAL_NETWORKS:
                section.items = new ArrayList<>((List<SocialNetworkItem>) JsonUtils.getArrayObjectList(contentArray, new SocialNetworkItem()));
                break;
            case FACTS:
                section.items = new ArrayList<>((List<Facts>) JsonUtils.getArrayObjectList(contentArray, new Facts()));
                break;
            case BANNER:
                section.items = new ArrayList<>((List<Banner>) JsonUtils.getArrayObjectList(contentArray, new Banner()));
                break;
            case SPONSOR:
                section.items = new ArrayList<>((List<SponsorItem>) JsonUtils.getArrayObjectList(contentArray, new SponsorItem()));
                break;
        }
        return section;
    }

    private void applySettings(HomeSection section, JSONObject object) {
        // Settings are optional. An absent "settingsArr" yields an empty object, so each default
        // below applies.
        JSONObject settings = JsonUtils.getItem(object, "settingsArr", new JSONObject());
        // Converts seconds to milliseconds; for example, the default of 4 gives 4000.
        section.sliderInterval = JsonUtils.getInt(settings, "slider_interval", 4) * 1000;
        section.innerTitle = JsonUtils.getString(settings, "inner_title", JsonUtils.emptyString());
        section.firstGameIndex = JsonUtils.getInt(settings, "first_game_index", 1);
    }

    public BlockType getSectionType() {
        return sectionType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getTitle() {
        return title;
    }

    public List<BlockHolder> getItems() {
        return items;
    }

    public int getSliderInterval() {
        return sliderInterval;
    }

    public String getInnerTitle() {
        return innerTitle;
    }

    public int getFirstGameIndex() {
        return firstGameIndex;
    }
}
