/*
 * Wraps one title string, set through a private setter on a new TitleItem, with
 * JsonUtils.emptyString() as fallback when parsing.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class TitleItem extends BaseItem {

    private String title;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        TitleItem game = new TitleItem();
        game.setTitle(JsonUtils.getString(json, "title", JsonUtils.emptyString()));
        return game;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }
}
