/*
 * Parses a payload into a register-with-SMS flag and a UserProfile built by the parser that the
 * supplied ConfigProvider returns.
 */
package il.co.calrivia.model;

import static il.co.calrivia.json.JsonUtils.getItem;

import il.co.calrivia.user.UserProfile;
import il.co.calrivia.interfaces.ConfigProvider;

import org.json.JSONObject;

public abstract class FormResponse extends BaseResponse {
    private UserProfile form;
    private boolean registerWithSms;
    private ConfigProvider parserFactory;

    FormResponse(ConfigProvider parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    protected void parseData(JSONObject data) {
        registerWithSms = getItem(data, "register_with_sms_auth", false);
        form = (UserProfile) parserFactory.getConfig().parse(data);
        // The provider is dropped after use, so parseData works once per instance; a second call
        // throws NullPointerException.
        parserFactory = null;
    }

    public UserProfile getForm() {
        return form;
    }

    public boolean isRegisterWithSms() {
        return registerWithSms;
    }
}
