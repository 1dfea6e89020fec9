/*
 * Builds the paged "getEvents" request with RequestOptions supplied by the caller, and parses the
 * reply through a new EventList's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.EventList;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getEvents?page=
 */
public class EventsRequest extends BaseServerRequest {
    public EventsRequest(String page, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getEvents", buildUrl(page), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildUrl(String page) {
        HashMap<String, String> params = new HashMap<>();
        // An empty page string leaves the map empty, so it has no page key; page must not be null,
        // since isEmpty would throw NullPointerException.
        if(!page.isEmpty()) {
            params.put("page", page);
        }
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new EventList().parse2(jsonResponse);
    }
}
