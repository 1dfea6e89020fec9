/*
 * Builds the "getHomePage" request, which has no parameters, using RequestOptions chosen by the
 * caller, and parses the JSON reply by passing it to a new HomepageList's parse2, returning that
 * result.
 */
package il.co.calrivia.maccabi_haifa.requests;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.HomepageList;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getHomePage
 */
public class HomePageRequest extends BaseServerRequest {
    public HomePageRequest(RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getHomePage", requestOptions, requestSender);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new HomepageList().parse2(jsonResponse);
    }
}
