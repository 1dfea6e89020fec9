/*
 * Parses a named group of players into a section row for a composition list. The Role given at
 * construction is passed on to the parsed section and to every Player built from "group_itemsArr".
 * Each Player also receives the section's type key.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class GroupSection extends BaseItem implements CompositionRow {

    private String typeKey;
    private String groupName;
    private List<Player> items;
    /**
     * Set only through the constructor; getRole reports it and newInstance passes it on.
     */
    private final CompositionRow.Role listener;

    public GroupSection(CompositionRow.Role role) {
        this.listener = role;
    }

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        // The new section reuses this prototype's role, so parsed sections keep the role they were
        // created for.
        GroupSection section = new GroupSection(listener);
        section.groupName = JsonUtils.getString(jsonObject,
                "group_name", JsonUtils.emptyString());
        section.typeKey = JsonUtils.getString(jsonObject,
                "type_key", JsonUtils.emptyString());
        JSONObject array = JsonUtils
                .getItem(jsonObject,
                        "group_itemsArr", new JSONObject());
        // "group_itemsArr" is read as a JSON object, not an array, and each entry is parsed by a
        // Player prototype. typeKey must be assigned first because it is handed to that prototype.
        section.items = (List<Player>) JsonUtils.getObjectList(array, new Player(listener, section.typeKey));
        return section;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Player> getItems() {
        return items;
    }

    @Override
    public CompositionRow.RowType getRowType() {
        return CompositionRow.RowType.SECTION;
    }

    @Override
    public CompositionRow.Role getRole() {
        return listener;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
