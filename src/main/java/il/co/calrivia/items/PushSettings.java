/*
 * Reads the push_types count from JSON into a new instance. hasPushTypes is true only for a
 * positive value, so a missing, zero or negative count reads as none.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.getInt;

import il.co.calrivia.model.ApiModel;

import org.json.JSONObject;

public class PushSettings extends ApiModel {

    private int pushTypes = 0;

    @Override
    public ApiModel parse(JSONObject data) {
        PushSettings response = new PushSettings();
        response.pushTypes = getInt(data, "push_types", 0);
        return response;
    }

    public boolean hasPushTypes() {
        return pushTypes > 0;
    }

}
