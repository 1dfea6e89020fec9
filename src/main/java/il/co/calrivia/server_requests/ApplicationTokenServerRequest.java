/*
 * Requests applicationToken for a device udid with cache off and login required. It sends an extra
 * TOKEN header whose value comes from the native ndkMethods library, and the reply is parsed as a
 * TokenResponse.
 */
package il.co.calrivia.server_requests;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.TokenResponse;

public class ApplicationTokenServerRequest extends BaseServerRequest {
    public ApplicationTokenServerRequest(String udid, TypedRequestSender listener) {
        // No cache, login required, loader shown.
        this(udid, new RequestOptions(false, true), listener);
    }

    private ApplicationTokenServerRequest(String udid, RequestOptions options, TypedRequestSender listener) {
        super("applicationToken", buildUrl(udid), options, listener);
    }

    private static HashMap<String, String> buildUrl(String udid) {
        HashMap<String, String> url = new HashMap<>();

        url.put("udid", udid);
        return url;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new TokenResponse().parse2(data);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // BaseServerRequest returns a mutable HashMap here, so adding TOKEN works.
        Map<String, String> params = super.getHeaders();

        params.put("TOKEN", applicationToken());
        return params;
    }

    // the token is produced by the native library
    static {
        // Runs once when the class loads, before applicationToken can be called; if the library
        // cannot be loaded, the class fails to initialise.
        System.loadLibrary("ndkMethods");
    }

    public native static String applicationToken();
}
