/*
 * Reads the notification_typesArr object from the reply and parses it into a PushSettings exposed
 * through getNotificationTypes.
 */
package il.co.calrivia.maccabi_haifa.response;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.items.PushSettings;

public class NotificationTypesResponse extends BaseResponse {
    private PushSettings notificationTypes;

    @Override
    protected void parseData(JSONObject data) {
        // An empty JSONObject is the fallback when the key is absent.
        JSONObject notificationTypes = JsonUtils.getItem(data, "notification_typesArr", new JSONObject());
        this.notificationTypes = (PushSettings) new PushSettings().parse(notificationTypes);
    }
    public PushSettings getNotificationTypes() {
        return notificationTypes;
    }
}
