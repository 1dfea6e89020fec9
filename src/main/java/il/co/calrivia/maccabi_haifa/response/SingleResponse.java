/*
 * Parses the whole data object into one UserProfile, returned by getData; the parameter is named
 * json because the field is named data.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.user.UserProfile;

import org.json.JSONObject;

public class SingleResponse extends BaseResponse {
    private UserProfile data;

    @Override
    protected void parseData(JSONObject json) {
        data = (UserProfile) new UserProfile().parse(json);
    }

    public UserProfile getData() {
        return data;
    }
}
