/*
 * Serializable settings for one home-screen section: title and section are set as a pair, the two
 * keys as another pair, with an optional subtitle and tag; each field is null until its setter
 * runs.
 */
package il.co.calrivia.maccabi_haifa.data;

import java.io.Serializable;

public class HomeConfig implements Serializable {

    public enum HomeSection {
        /**
         * Each section carries a string value, here main and roundTable, returned by getValue.
         */
        MAIN("main"),
        ROUND_TABLE("roundTable");

        private final String value;

        HomeSection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String title;
    private String subtitle;
    private HomeSection section;
    private String firstKey;
    private String secondKey;
    private String tag;

    /**
     * Title and section are only ever set together here, so one is never updated without the
     * other.
     */
    public void setTitleAndSection(String section_title, HomeSection home_section) {
        title = section_title;
        section = home_section;
    }

    public void setKeys(String first, String second) {
        firstKey = first;
        secondKey = second;
    }

    public String getTitle() {
        return title;
    }

    public HomeSection getSection() {
        return section;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
