/*
 * Keeps status, message, error and popups; the payload step does nothing.
 */
package il.co.calrivia.model;

import org.json.JSONObject;

public class NoopResponse extends BaseResponse {

    @Override
    protected void parseData(JSONObject data) {
    }

}
