/*
 * Holds a fixed title and subtitle pair built directly in code rather than parsed from JSON. It
 * reports itself as a TITLE block so it can sit among other BlockHolder items.
 */
package il.co.calrivia.maccabi_haifa.model;

import il.co.calrivia.maccabi_haifa.content.BlockHolder;

public class TitleItem2 implements BlockHolder {
    private final String title;
    private final String subtitle;

    public TitleItem2(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.TITLE;
    }
}
