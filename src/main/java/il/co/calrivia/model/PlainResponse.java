/*
 * Ignores the payload and offers defaultError, which builds an ErrorInfo bound to this response
 * with id -1 and empty content.
 */
package il.co.calrivia.model;

import org.json.JSONObject;

public class PlainResponse extends BaseResponse {
    @Override
    protected void parseData(JSONObject data) {
    }

    public BaseResponse.ErrorInfo defaultError() {
        ErrorInfo info = new ErrorInfo();
        info.setId(-1);
        info.setContent("");
        return info;
    }
}
