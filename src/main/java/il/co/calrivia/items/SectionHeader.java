/*
 * Represents a header row in a menu section. It is either parsed from JSON with its own sorted
 * list of checkbox items, or built directly from a kind by MenuSection for button and separator
 * rows. Only the JSON path fills items, so getItems returns null for headers built from a kind
 * alone.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getSortedArrayObjectList;
import static il.co.calrivia.json.JsonUtils.getString;
import static il.co.calrivia.json.JsonUtils.newJsonArray;

import il.co.calrivia.interfaces.ItemKinds;
import il.co.calrivia.model.BaseItem;

import java.util.List;

import org.json.JSONObject;

public class SectionHeader extends BaseItem implements ItemKinds {

    private String subTitle;
    private List<CheckboxItem> items;
    private ItemKind type;

    SectionHeader() {
    }

    SectionHeader(ItemKind kind) {
        type = kind;
    }

    @Override
    protected BaseItem newInstance(JSONObject data) {
        SectionHeader header = new SectionHeader();
        // A missing type falls back to SUB_TITLE; a value outside the ItemKind ordinals makes the
        // lookup throw.
        int kindInt = getInt(data, "type", ItemKind.SUB_TITLE.ordinal());
        header.type = ItemKind.values()[kindInt];
        header.subTitle = getString(data, "sub_title", emptyString());
        header.items = (List<CheckboxItem>) getSortedArrayObjectList(getItem(data, "itemsArr", newJsonArray()), new CheckboxItem());
        return header;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    List<CheckboxItem> getItems() {
        return items;
    }

    public ItemKind getType() {
        return type;
    }
}
