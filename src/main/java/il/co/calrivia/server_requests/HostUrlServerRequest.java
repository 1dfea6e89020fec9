/*
 * Requests getHostUrl with no params, cache off and login required, and parses the reply as a
 * ThemeResponse.
 */
package il.co.calrivia.server_requests;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.ThemeResponse;

public class HostUrlServerRequest extends BaseServerRequest {
    public HostUrlServerRequest(TypedRequestSender listener) {
        this(new RequestOptions(false, true), listener);
    }

    private HostUrlServerRequest(RequestOptions options, TypedRequestSender listener) {
        super("getHostUrl", options, listener);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new ThemeResponse().parse2(data);
    }
}
