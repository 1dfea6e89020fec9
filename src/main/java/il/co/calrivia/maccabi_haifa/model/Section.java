/*
 * A composition section: title, a role decoded from type_id, and groups that are handed that role.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.model.BaseItem;

public class Section extends BaseItem {

    private String sectionTitle;
    private List<GroupSection> groups;
    private CompositionRow.Role type;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Section item = new Section();
        // type_id is taken as an ordinal into CompositionRow.Role, defaulting to EMPTY's; for
        // example 2 selects the third declared constant, and a value outside the enum's range
        // makes the array index throw ArrayIndexOutOfBoundsException.
        item.type = CompositionRow.Role.values()[JsonUtils.getInt(json, "type_id",
                CompositionRow.Role.EMPTY.ordinal())];
        item.sectionTitle = JsonUtils.getString(json, "section_title", JsonUtils.emptyString());
        // type must be set before this line, since the GroupSection prototype is built with it.
        item.groups = (List<GroupSection>) JsonUtils.getObjectList(JsonUtils.getItem(json, "groupsArr",
                new JSONObject()), new GroupSection(item.type));
        return item;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<GroupSection> getGroups() {
        return groups;
    }
}
