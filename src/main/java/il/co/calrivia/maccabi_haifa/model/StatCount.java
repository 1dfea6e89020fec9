/*
 * Pairs a statistic type id, kept as a string, with an integer count that reads as 0 when the
 * count key is absent; newInstance builds a new StatCount.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class StatCount extends BaseItem {

    private String typeId;
    private int count;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        StatCount item = new StatCount();
        item.typeId = JsonUtils.getString(json, "type_id", JsonUtils.emptyString());
        item.count = JsonUtils.getInt(json, "count", 0);
        return item;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getCount() {
        return count;
    }
}
