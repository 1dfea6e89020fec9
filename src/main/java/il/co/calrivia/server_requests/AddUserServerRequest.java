/*
 * Builds the addUser registration request from an Account and returns the server's reply as a
 * DataResponse that carries the same Account. Parameters are filled from Account getters whose
 * names differ from the keys they fill, so buildParams is the reference for which getter feeds
 * which key. Email sign-ups send a password, and Facebook sign-ups send the Facebook id and access
 * token.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.interfaces.ConfigProvider;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.DataResponse;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.user.Account;

public class AddUserServerRequest extends BaseServerRequest {
    private final Account userInfo;
    private final ConfigProvider listener;

    public AddUserServerRequest(Account userInfo, RequestOptions options, ConfigProvider provider, TypedRequestSender listener) {
        // buildParams is static because it runs inside the super call, before any instance field
        // exists.
        super("addUser", buildParams(userInfo), options, listener);
        this.userInfo = userInfo;
        // The ConfigProvider is kept under the name listener and handed to the DataResponse during
        // parsing.
        this.listener = provider;
    }

    private static HashMap<String, String> buildParams(Account userInfo) {
        HashMap<String, String> params = new HashMap<>();

        params.put("firstName", userInfo.getFirstName());
        params.put("lastName", userInfo.getLastName());
        // The phone number and its prefix are sent only when non-empty, so getNickname and
        // getUsername must not return null.
        if (!userInfo.getNickname().isEmpty()){
            params.put("cellphone", userInfo.getNickname());
        }
        if (!userInfo.getUsername().isEmpty()){
            params.put("phonePrefix", userInfo.getUsername());
        }

        params.put("email", userInfo.getEmail());
        if (userInfo.getLoginType() == SignUpFragment.RegistrationType.EMAIL) {
            // store the user's password in pictureUrl
            params.put("password", userInfo.getPictureUrl());
        } else if (userInfo.getLoginType() == SignUpFragment.RegistrationType.FACEBOOK) {
            // store Facebook user id in userid and access token in token
            params.put("fbid", userInfo.getUserId());
            params.put("accessToken", userInfo.getToken());
        }
        // store picture data in locale
        if (userInfo.getLocale() != null && !userInfo.getLocale().isEmpty()) {
            params.put("imageData", userInfo.getLocale());
        }

        // Booleans are sent as "1" or "0"; for example, accepted terms with advertising declined
        // give terms=1 and agreeGetAdvertisement=0.
        params.put("terms", userInfo.isSelected() ? "1" : "0");
        params.put("agreeGetAdvertisement", userInfo.getEnabled() ? "1" : "0");
        // udid and deviceToken are always put, even when null; idfa, applicationToken and birthday
        // are skipped when null.
        params.put("udid", userInfo.getCity());
        params.put("deviceToken", userInfo.getPhone());
        if (userInfo.getAddress() != null) {
            params.put("idfa", userInfo.getAddress());
        }
        if (userInfo.getWebsite() != null) {
            params.put("applicationToken", userInfo.getWebsite());
        }
        if (userInfo.getBirthday() != null) {
            params.put("birthday", userInfo.getBirthday());
        }

        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        DataResponse response = (DataResponse) new DataResponse(listener).parse2(data);

        // Attaches the submitted Account to the parsed response so listeners receive the user
        // along with the result.
        response.setItem(userInfo);
        return response;
    }
}
