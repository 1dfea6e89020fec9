/*
 * A response type that accepts any reply and ignores its data payload.
 */
package il.co.calrivia.maccabi_haifa.response;

import org.json.JSONObject;

import il.co.calrivia.model.BaseResponse;

public class BasicResponse extends BaseResponse {
    @Override
    protected void parseData(JSONObject data) {}
}
