/*
 * Builds loginUser from an Account. Facebook accounts send their id and token, every other login
 * type sends email and password, and all requests send device identifiers and a silentLogin flag.
 * The parsed ItemResponse receives the same Account.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.interfaces.ConfigProvider;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.ItemResponse;
import il.co.calrivia.user.Account;

public class LoginServerRequest extends BaseServerRequest {
    private final Account userInfo;
    /**
     * The ConfigProvider, passed to ItemResponse when parsing.
     */
    private final ConfigProvider listener;

    public LoginServerRequest(Account userInfo, boolean silentLogin, RequestOptions options, ConfigProvider listener, TypedRequestSender sender) {
        super("loginUser", buildParams(userInfo, silentLogin), options, sender);
        this.userInfo = userInfo;
        this.listener = listener;
    }

    private static HashMap<String, String> buildParams(Account userInfo, boolean silentLogin) {
        HashMap<String, String> params = new HashMap<>();

        if (userInfo.getLoginType() == SignUpFragment.RegistrationType.FACEBOOK) {
            // store Facebook user id in userid and access token in token
            params.put("fbid", userInfo.getUserId());
            params.put("accessToken", userInfo.getToken());
        } else {
            params.put("email", userInfo.getEmail());
            params.put("password", userInfo.getPictureUrl());
        }

        // udid and deviceToken are put even when null; idfa and applicationToken only when set.
        params.put("udid", userInfo.getCity());
        params.put("deviceToken", userInfo.getPhone());
        if (userInfo.getAddress() != null) {
            params.put("idfa", userInfo.getAddress());
        }
        if (userInfo.getWebsite() != null) {
            params.put("applicationToken", userInfo.getWebsite());
        }
        // For example, a silent login sends silentLogin=1.
        params.put("silentLogin", silentLogin ? "1" : "0");

        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        ItemResponse response = (ItemResponse) new ItemResponse(listener).parse2(data);

        // Attaches the Account that was sent so listeners get it with the result.
        response.setItem(userInfo);
        return response;
    }
}
