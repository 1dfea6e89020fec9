/*
 * Builds the "checkSmsToken" request carrying one activation code, with RequestOptions supplied by
 * the caller, and parses the reply through a new SingleResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.SingleResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * checkSmsToken?token=
 */
public class CheckSmsTokenRequest extends BaseServerRequest {

    /**
     * This is the only constructor and it takes the options explicitly, so callers must build
     * their own RequestOptions instead of getting a default one.
     */
    public CheckSmsTokenRequest(String forgotPasswordActivationCode, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("checkSmsToken", buildUrl(forgotPasswordActivationCode), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildUrl(String forgotPasswordActivationCode) {
        HashMap<String, String> params = new HashMap<>();
        // The code is stored under the key "token" with no check, so a null or empty value still
        // occupies that entry.
        params.put("token", forgotPasswordActivationCode);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new SingleResponse().parse2(jsonResponse);
    }
}
