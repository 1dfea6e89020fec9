/*
 * Envelope-only response: parseData is empty, so the payload is never read.
 */
package il.co.calrivia.model;

import org.json.JSONObject;

public class EmptyResponse extends BaseResponse {

    @Override
    protected void parseData(JSONObject data) {
    }

}
