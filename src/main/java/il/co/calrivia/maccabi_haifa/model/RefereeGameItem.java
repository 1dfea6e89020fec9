/*
 * Extends the game model with a viewer count and the referee's name, reusing the parent's field
 * mapping and adding its own two keys.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.ApiModel;

public class RefereeGameItem extends GameItem2 {
    private int viewersCount;
    private String refereeName;

    @Override
    public ApiModel parse(JSONObject object) {
        // parseFields fills and returns the very RefereeGameItem it was given, so the cast back
        // cannot fail.
        RefereeGameItem refereeGameItem = (RefereeGameItem) parseFields(object, new RefereeGameItem());
        refereeGameItem.viewersCount = JsonUtils.getInt(object, "viewers_count", 0);
        refereeGameItem.refereeName = JsonUtils.getString(object, "referee_name", JsonUtils.emptyString());
        return refereeGameItem;
    }

    public int getViewersCount() {
        return viewersCount;
    }

    public String getRefereeName() {
        return refereeName;
    }
}
