/*
 * Response that ignores the payload; only the shared envelope fields are filled.
 */
package il.co.calrivia.model;

import org.json.JSONObject;

public class BlankResponse extends BaseResponse {

    @Override
    protected void parseData(JSONObject data) {
    }

}
