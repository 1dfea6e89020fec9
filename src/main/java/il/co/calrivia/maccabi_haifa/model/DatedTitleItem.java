/*
 * Turns a JSON object with a title and a date into a new item. A missing title becomes the empty
 * string and a missing date becomes 0.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class DatedTitleItem extends BaseItem {
    private String title;
    private long date;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        DatedTitleItem datedTitleItem = new DatedTitleItem();
        datedTitleItem.title = JsonUtils.getString(object, "title", JsonUtils.emptyString());
        // The date is read as an int and widened into the long field. For example, a "date" of 5
        // makes getDate() return 5000.
        datedTitleItem.date = JsonUtils.getInt(object, "date", 0);
        return datedTitleItem;
    }

    public String getTitle() {
        return title;
    }

    // Stored in seconds, returned in milliseconds
    public long getDate() {
        return date * 1000L;
    }
}
