/*
 * Plain title row for a composition list: a fixed label, reported as a TITLE row, whose role is
 * always PLAYER.
 */
package il.co.calrivia.maccabi_haifa.data;

import il.co.calrivia.maccabi_haifa.content.CompositionRow;

import java.io.Serializable;

public class TitleItem implements CompositionRow, Serializable {

    private final String label;

    public TitleItem(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public RowType getRowType() {
        return RowType.TITLE;
    }


    @Override
    public Role getRole() {
        return Role.PLAYER;
    }
}
