/*
 * Turns one JSON object into a checkbox row with a parameter name, title, mode flag, active flag
 * and item kind; newInstance returns a new object and leaves the prototype untouched.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.interfaces.ItemKinds;
import il.co.calrivia.model.BaseItem;

import org.json.JSONObject;

public class CheckboxItem extends BaseItem implements ItemKinds {

    private String paramName;
    private String title;
    private boolean mode;
    private ItemKind type;
    private boolean active;

    @Override
    protected BaseItem newInstance(JSONObject data) {
        CheckboxItem valueItem = new CheckboxItem();
        valueItem.paramName = getString(data, "param_name", emptyString());
        valueItem.title = getString(data, "title", emptyString());
        valueItem.mode = getItem(data, "mode", false);
        valueItem.active = getItem(data,"active", true);
        // A missing type falls back to the CHECKBOX ordinal; any stored value must be a valid
        // ItemKind ordinal, or the array lookup below throws.
        int kindInt = getInt(data, "type", ItemKind.CHECKBOX.ordinal());
        valueItem.type = ItemKind.values()[kindInt];
        return valueItem;
    }

}
