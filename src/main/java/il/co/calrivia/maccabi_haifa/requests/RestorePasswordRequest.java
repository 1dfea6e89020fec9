/*
 * Builds the "restorePassword" request carrying a new password and the activation code, without
 * RequestOptions, and parses the reply through a new EmptyResponse2's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.EmptyResponse2;
import il.co.calrivia.server_requests.BaseServerRequest;

/**
 *
 * restorePassword?(token=&password=)
 */
public class RestorePasswordRequest extends BaseServerRequest {
    /**
     * The argument order is password first and activation code second, which is the same order
     * buildPasswordParams takes them.
     */
    public RestorePasswordRequest(String password, String forgotPasswordActivationCode, TypedRequestSender requestSender) {
        super("restorePassword", buildPasswordParams(password, forgotPasswordActivationCode), requestSender);
    }

    private static HashMap<String, String> buildPasswordParams(String password, String forgotPasswordActivationCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        // The activation code goes under "token", the same key that CheckSmsTokenRequest uses;
        // both values are put with no check.
        params.put("token", forgotPasswordActivationCode);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new EmptyResponse2().parse2(jsonResponse);
    }
}
