/*
 * Holds a section title parsed from the "title" key into a new MatchSection, and declares the
 * nested Tab enum of six constants with NONE first.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class MatchSection extends BaseItem {

    private String title;

    public enum Tab {
        NONE, PREVIEW, COMPOSITION, GAME_PROGRESS, GAME_COVERAGE, BOARD
    }

    @Override
    protected BaseItem newInstance(JSONObject json) {
        MatchSection item = new MatchSection();
        item.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
        return item;
    }

    public String getTitle() {
        return title;
    }
}
