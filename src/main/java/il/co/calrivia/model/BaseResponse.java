/*
 * Handles the envelope shared by its subclasses: a status, a message, an error object and a popup
 * list, with the payload handed to the subclass's parseData. parse and parse2 both lead to
 * parseResponse with no Bundle, which fills and returns the receiver itself. ErrorInfo is an inner
 * class, so each instance is tied to the response that created it and reads that response's
 * message.
 */
package il.co.calrivia.model;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getSortedObjectList;
import static il.co.calrivia.json.JsonUtils.getString;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Base class for all server response objects.
 */
public abstract class BaseResponse extends ApiModel implements Serializable {
    public static final String TAG = "e";
    private int status;
    private String message;
    private ErrorInfo error;
    private List<PopupItem> popups;

    @Override
    public ApiModel parse(JSONObject data) {
        return parse2(data);
    }

    public BaseResponse parse2(JSONObject data) {
        return parseResponse(data, null);
    }

    public BaseResponse parseResponse(JSONObject data, Bundle b) {
        // Only status 1 counts as success; a missing status reads as 0, so it is treated as a
        // failure.
        status = getInt(data, "status", 0);
        if (isSuccess()) {
            // Without a data key, the whole object is used as the payload.
            JSONObject dataObject = getItem(data, "data", data);
            // The payload is parsed only when no saved state is supplied
            if (b == null)
                parseData(dataObject);
        } else
            parseError(getItem(data, "err", new JSONObject()));
        // Message and popups are read on both branches, so a failed response still carries them;
        // error stays null on success.
        message = getString(data, "message", emptyString());
        popups = (List<PopupItem>) getSortedObjectList(
                getItem(data, "popupsArr", new JSONObject()),
                new PopupItem());
        return this;
    }

    public List<PopupItem> getPopups() {
        return popups;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public ErrorInfo getError() {
        return error;
    }

    private void parseError(JSONObject data) {
        error = (ErrorInfo) new ErrorInfo().parse(data);
    }

    public String getMessage() {
        return message;
    }

    protected abstract void parseData(JSONObject data);

    public class ErrorInfo extends ApiModel implements Serializable {
        int id;
        String content;

        @Override
        public ApiModel parse(JSONObject data) {
            ErrorInfo info = new ErrorInfo();
            // The receiver's own id is the fallback, which is 0 for a freshly created ErrorInfo.
            info.id = getInt(data, "id", id);
            info.content = getString(data, "content", emptyString());
            return info;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        void setId(int id) {
            this.id = id;
        }

        public String getMessage() {
            return BaseResponse.this.message;
        }
    }

}
