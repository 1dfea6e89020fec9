/*
 * Holds a single title string read from the "title" key, with JsonUtils.emptyString() as fallback,
 * into a new SectionHeader.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class SectionHeader extends BaseItem {

    private String title;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        SectionHeader item = new SectionHeader();
        item.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
        return item;
    }

    public String getTitle() {
        return title;
    }
}
