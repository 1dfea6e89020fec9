package il.co.calrivia.user;

import java.util.HashMap;

/**
 * One server call as the API log keeps it: the URL, the action, the parameters, the reply and the
 * times at which it was sent, answered and parsed.
 */
public class ApiCallLogEntry {

    private final String url;
    private final String methodName;
    private final HashMap<String, String> params;
    private final long sentAt;
    private long receivedAt;
    private long parsedAt;
    private String responseJson;

    public ApiCallLogEntry(String url, String methodName, HashMap<String, String> params) {
        this.url = url;
        this.methodName = methodName;
        this.params = params != null ? params : new HashMap<String, String>();
        sentAt = System.currentTimeMillis();
    }

    public void markResponseReceived() {
        receivedAt = System.currentTimeMillis();
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public void markParsed() {
        parsedAt = System.currentTimeMillis();
    }

    public String getMethodName() {
        return methodName;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "method: " + methodName + "\nurl: " + url + "\nparams: " + params
                + "\nresponse (" + (receivedAt > 0 ? receivedAt - sentAt : -1) + " ms, parsed in "
                + (parsedAt > 0 ? parsedAt - receivedAt : -1) + " ms): " + responseJson;
    }
}
