/*
 * Logs a push message event to pushLog by message id and uuid, with no cache and no login
 * required. receive=1 is added only for receive events, so the key is absent otherwise.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.BlankResponse;

public class PushLogServerRequest extends BaseServerRequest {
    public PushLogServerRequest(String msgId, String uuid, boolean receive, TypedRequestSender listener) {
        // No cache and no login required, with the loader shown by default.
        this(msgId, uuid, receive, new RequestOptions(false, false), listener);
    }

    private PushLogServerRequest(String msgId, String uuid, boolean receive, RequestOptions options, TypedRequestSender listener) {
        super("pushLog", buildParams(msgId, uuid, receive), options, listener);
    }

    private static HashMap<String, String> buildParams(String msgId, String uuid, boolean receive) {
        HashMap<String, String> req = new HashMap<>();

        req.put("msgId", msgId);
        req.put("uuid", uuid);
        if (receive) {
            req.put("receive", "1");
        }
        return req;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new BlankResponse().parse2(data);
    }
}
