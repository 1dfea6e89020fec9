package il.co.calrivia.maccabi_haifa.content;

/**
 * Interface for items of a list.
 *
 */
public interface ListItem  {

    /**
     *
     * @return {@link ItemType#SECTION} for a section item, {@link ItemType#PLAYER} for a player item.
     */
    ItemType getItemType ();

    /**
     * Each list item reports exactly one of these two kinds.
     */
    enum ItemType {
        SECTION,
        PLAYER
    }

}
