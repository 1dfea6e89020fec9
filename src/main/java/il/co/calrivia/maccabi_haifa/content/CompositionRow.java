/*
 * Describes a row of the player composition UI by its row type and role; a separate
 * selection-state enum lists none, selected and chosen.
 */
package il.co.calrivia.maccabi_haifa.content;

/**
 * Interface of row in player composition UI.
 */

public interface CompositionRow {

    RowType getRowType();

    Role getRole();

    enum RowType {
        TITLE,
        GROUP_TITLE,
        PLAYER,
        COMPOSITION_PLAYER,
        SECTION,
    }

    enum Role {
        EMPTY,
        STAFF,
        PLAYER,
        COACH,
    }

    enum SelectionState {
        NONE,
        SELECTED,
        CHOSEN
    }
}
