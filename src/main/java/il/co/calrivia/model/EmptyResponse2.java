/*
 * A response type whose data payload is ignored entirely.
 */
package il.co.calrivia.model;

import org.json.JSONObject;

public class EmptyResponse2 extends BaseResponse {

	@Override
	protected void parseData(JSONObject data) {
	}

}
