/*
 * Response whose payload is one token string read from the token key, empty when absent.
 */
package il.co.calrivia.model;

import static il.co.calrivia.json.JsonUtils.getString;

import org.json.JSONObject;

public class TokenResponse extends BaseResponse {

    private String token;

    @Override
    protected void parseData(JSONObject data) {
        token = getString(data, "token", "");
    }

    public String getToken() {
        return token;
    }
}
