/*
 * Reads the "notification_typesArr" object from response data, using an empty object when it is
 * absent, and parses it through a new PushSettings into the value the getter returns.
 */
package il.co.calrivia.model;

import il.co.calrivia.items.PushSettings;
import il.co.calrivia.json.JsonUtils;

import org.json.JSONObject;

public class NotificationTypesResponse extends BaseResponse {
    private PushSettings notificationTypes;

    @Override
    protected void parseData(JSONObject data) {
        JSONObject notificationTypesArr = JsonUtils.getItem(data, "notification_typesArr", new JSONObject());
        notificationTypes = (PushSettings) new PushSettings().parse(notificationTypesArr);
    }

    public PushSettings getNotificationTypes() {
        return notificationTypes;
    }
}
