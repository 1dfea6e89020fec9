/*
 * Sends the parameterless logout action with cache off and login required, and parses the reply as
 * a NoopResponse.
 */
package il.co.calrivia.server_requests;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.NoopResponse;

public class LogoutServerRequest extends BaseServerRequest {
    public LogoutServerRequest(TypedRequestSender listener) {
        this(new RequestOptions(false, true), listener);
    }

    private LogoutServerRequest(RequestOptions options, TypedRequestSender listener) {
        super("logout", options, listener);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new NoopResponse().parse2(data);
    }
}
