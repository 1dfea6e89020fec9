/*
 * Builds the "setNotificationSettings" request from a map of setting names to on/off flags, with
 * default RequestOptions, and parses the reply through a new NotificationTypesResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.NotificationTypesResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * setNotificationSettings
 */
public class SetNotificationSettingsRequest extends BaseServerRequest {

    public SetNotificationSettingsRequest(HashMap<String, Boolean> notifications, TypedRequestSender requestSender) {
        this(notifications, new RequestOptions(), requestSender);
    }

    private SetNotificationSettingsRequest(HashMap<String, Boolean> notifications, RequestOptions requestOptions, TypedRequestSender requestSender){
        super("setNotificationSettings", buildNotificationParams(notifications),requestOptions, requestSender);
    }

    /**
     * Copies every entry under its own key, turning true into "1" and false into "0"; for example,
     * {news=true, goals=false} gives {news=1, goals=0}, and an empty map gives no parameters.
     */
    private static HashMap<String, String> buildNotificationParams(HashMap<String, Boolean> notifications) {
        HashMap<String, String> params = new HashMap<>();
        Iterator<Map.Entry<String, Boolean>> entries = notifications.entrySet().iterator();
        Map.Entry<String, Boolean> entry;
        while(entries.hasNext()){
            entry = entries.next();
            // Unboxing a null Boolean throws NullPointerException, so every value in the map must
            // be non-null.
            params.put(entry.getKey(), entry.getValue() ? "1" : "0");
        }
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new NotificationTypesResponse().parse2(jsonResponse);
    }
}
