/*
 * Sends the parameterless clearSession action with cache off and login required, and parses the
 * reply as an EmptyResponse.
 */
package il.co.calrivia.server_requests;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.EmptyResponse;

public class ClearSessionServerRequest extends BaseServerRequest {
    public ClearSessionServerRequest(TypedRequestSender listener) {
        this(new RequestOptions(false, true), listener);
    }

    private ClearSessionServerRequest(RequestOptions options, TypedRequestSender listener) {
        super("clearSession", options, listener);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new EmptyResponse().parse2(data);
    }
}
