/*
 * Group heading row for a composition list: a fixed label, reported as a GROUP_TITLE row, with a
 * role that stays null until setRole is called.
 */
package il.co.calrivia.maccabi_haifa.data;

import il.co.calrivia.maccabi_haifa.content.CompositionRow;

import java.io.Serializable;

public class GroupTitleItem implements CompositionRow, Serializable {

    private final String label;
    private Role role;

    public GroupTitleItem(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setRole(final Role role) {
        this.role = role;
    }

    @Override
    public RowType getRowType() {
        return RowType.GROUP_TITLE;
    }

    @Override
    public Role getRole() {
        return role;
    }
}
