/*
 * Parses a JSON object into an item holding only a name, with the empty-string default when the
 * key is missing.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class NameItem extends BaseItem {

    private String name;


    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        NameItem item = new NameItem();
        item.name = JsonUtils.getString(jsonObject, "name", JsonUtils.emptyString());
        return item;
    }

    public String getName() {
        return name;
    }
}
