/*
 * Builds editUserInformation from an Account, leaving out any field that is null or empty rather
 * than sending it blank. The reply becomes a SimpleFormResponse built with the ConfigProvider.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.interfaces.ConfigProvider;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.SimpleFormResponse;
import il.co.calrivia.user.Account;

public class EditUserServerRequest extends BaseServerRequest {
    private final ConfigProvider listener;

    public EditUserServerRequest(Account userInfo, RequestOptions options, ConfigProvider provider, TypedRequestSender listener) {
        super("editUserInformation", buildParams(userInfo), options, listener);
        // The ConfigProvider is stored as listener and used only when parsing.
        this.listener = provider;
    }

    private static HashMap<String, String> buildParams(Account userInfo) {
        HashMap<String, String> params = new HashMap<>();

        if (userInfo.getFirstName() != null && !userInfo.getFirstName().isEmpty()) {
            params.put("firstName", userInfo.getFirstName());
        }
        if (userInfo.getLastName() != null && !userInfo.getLastName().isEmpty()) {
            params.put("lastName", userInfo.getLastName());
        }
        if (userInfo.getNickname() != null && !userInfo.getNickname().isEmpty()) {
            // getNickname fills the phone key here, while addUser sends the same getter as
            // cellphone.
            params.put("phone", userInfo.getNickname());
        }

        // Nullable Booleans act as three-state flags: null leaves the key out, true sends "1" and
        // false sends "0".
        if (userInfo.getEnabled() != null) {
            params.put("agreeGetAdvertisement", userInfo.getEnabled() ? "1" : "0");
        }
        if (userInfo.getVerified() != null) {
            // pushSettings
            params.put("pushSetting", userInfo.getVerified() ? "1" : "0");
        }
        if (userInfo.getPremium() != null) {
            params.put("pushwoosh_update", userInfo.getPremium() ? "1" : "0");
        }
        // A password is sent only for email accounts with a non-empty value, so getPictureUrl must
        // not return null for them.
        if (userInfo.getLoginType() == SignUpFragment.RegistrationType.EMAIL && !userInfo.getPictureUrl().isEmpty()) {
            // store the user's password in pictureUrl
            params.put("password", userInfo.getPictureUrl());
        }
        if (userInfo.getBirthday() != null && !userInfo.getBirthday().isEmpty()) {
            params.put("birthday", userInfo.getBirthday());
        }
        if (userInfo.getLocale() != null && !userInfo.getLocale().isEmpty()) {
            params.put("imageData", userInfo.getLocale());
        }

        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new SimpleFormResponse(listener).parse2(data);
    }
}
