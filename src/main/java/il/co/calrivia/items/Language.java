/*
 * Describes one language entry: its active flag, id, title, text direction and the raw JSON it
 * came from. parse returns a new Language and leaves the receiver as a prototype, which
 * ServerTimeInfo passes to getObjectList.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.model.ApiModel;

import java.io.Serializable;

import org.json.JSONObject;

public class Language extends ApiModel {

    private boolean active;
    private String id;
    private String title;
    private Direction direction;
    private String rawJson;

    @Override
    public ApiModel parse(JSONObject object) {
        Language item = new Language();
        item.active = getItem(object, "active", false);
        item.id = getString(object, "id", emptyString());
        item.title = getString(object, "title", emptyString());
        // The fallback is RTL, since values()[RTL.ordinal()] yields that same constant.
        item.direction = getItem(object, "direction", Direction.values()[Language.Direction.RTL.ordinal()]);
        // Keeps the whole source object as JSON text, including keys not copied into fields.
        item.rawJson = object.toString();
        return item;
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public Direction getDirection() {
        return direction;
    }

    public String getRawJson() {
        return rawJson;
    }

    public enum Direction implements Serializable {
        DEFAULT,
        LTR,
        RTL
    }
}
