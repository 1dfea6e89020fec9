/*
 * Holds the display data of a fantasy event, which newInstance reads from JSON into a new object
 * and the getters expose read-only. Every string field defaults to the empty string when its key
 * is missing, and the event flag defaults to false.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class FantasyEventItem extends BaseItem {
    private String image;
    private String fantasyTitle;
    private boolean fantasyEvent;
    private String fantasyNote;
    private String prefixTitle;
    private String eventPointsDisplay;

    @Override
    protected BaseItem newInstance(JSONObject object) {
        FantasyEventItem fantasyEventItem = new FantasyEventItem();
        fantasyEventItem.image = JsonUtils.getString(object, "image", JsonUtils.emptyString());
        fantasyEventItem.fantasyTitle = JsonUtils.getString(object, "fantasy_title", JsonUtils.emptyString());
        // Unlike the string fields, the flag is read through the generic getItem with a false
        // default, not through getString.
        fantasyEventItem.fantasyEvent = JsonUtils.getItem(object, "is_fantasy_event", false);
        fantasyEventItem.fantasyNote = JsonUtils.getString(object, "fantasy_note", JsonUtils.emptyString());
        fantasyEventItem.prefixTitle = JsonUtils.getString(object, "prefix_title", JsonUtils.emptyString());
        // The points value is kept as text ready for display, not as a number, so no arithmetic is
        // done on it here.
        fantasyEventItem.eventPointsDisplay = JsonUtils.getString(object, "event_points_display", JsonUtils.emptyString());
        return fantasyEventItem;
    }

    public String getImage() {
        return image;
    }

    public String getFantasyTitle() {
        return fantasyTitle;
    }

    public boolean isFantasyEvent() {
        return fantasyEvent;
    }

    public String getFantasyNote() {
        return fantasyNote;
    }

    public String getPrefixTitle() {
        return prefixTitle;
    }

    public String getEventPointsDisplay() {
        return eventPointsDisplay;
    }
}
