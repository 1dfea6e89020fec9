/*
 * Base for the app's Volley POST requests, sent to the host URL with the action name appended.
 * Volley calls parseNetworkResponse on its worker thread to turn the body into a JSONObject, then
 * calls deliverResponse. The request then starts a new thread that runs the subclass's
 * parseResponse and posts the result to the main looper. There, a success goes to each listener's
 * sendTyped and a failure goes to send with the error info. Network and decoding errors skip the
 * listeners and go to the request manager's handleRequestError. An ApiCallLogEntry records the
 * URL, action, params and timing marks, and also supplies the params and method name.
 */
package il.co.calrivia.server_requests;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.PlainResponse;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.user.ApiCallLogEntry;

public abstract class BaseServerRequest extends Request<Object> {

    public enum CacheMode {LOCAL_SQL, SHARED_PREFERENCES, COMPLEX}

    private final ApiCallLogEntry requestLogger;
    protected static final String TAG = "b";
    private CacheMode cacheMode;
    /**
     * Created lazily by addListener; being a HashSet, it notifies a listener added twice only
     * once, in no fixed order.
     */
    private Set<TypedRequestSender> listeners;
    /**
     * Zero means unset; canRetry replaces it with 3.
     */
    private int maxRetries;
    private int retryCount;
    private RequestOptions options;
    private String userAgent;

    public BaseServerRequest(String actionName, TypedRequestSender listener) {
        this(actionName, null, new RequestOptions(), listener);
    }

    public BaseServerRequest(String actionName, RequestOptions options, TypedRequestSender listener) {
        this(actionName, null, options, listener);
    }

    public BaseServerRequest(String actionName, HashMap<String, String> params, TypedRequestSender listener) {
        this(actionName, params, new RequestOptions(), listener);
    }

    public BaseServerRequest(String actionName, HashMap<String, String> params, RequestOptions options, TypedRequestSender listener) {
        // 1 is Volley's POST method. The host is read from the request manager at construction, so
        // a later host change does not affect this request.
        super(
                1, /*type*/
                buildUrl(actionName), /*url*/
                createErrorListener(actionName)
        );
        this.options = options;
        // getUrl is only usable after super has run; params are null for action-only requests.
        requestLogger = new ApiCallLogEntry(getUrl(), actionName, params);
        addListener(listener);
    }

    private static String buildUrl(String actionName) {
        return BaseApplication.getInstance().createRequestManager().getHostUrl() + actionName;
    }

    /**
     * Static and bound only to the action name, so it can be built inside the super call before
     * the instance exists.
     */
    private static Response.ErrorListener createErrorListener(final String action) {
        return error -> handleError(action, error);
    }

    private static void handleError(String action, VolleyError error) {
        Logger.log("json:" + error.getMessage());
        BaseApplication.getInstance().createRequestManager().handleRequestError(action, error);
    }

    private Response.Listener<Object> createResponseListener() {
        return response -> handleResponse(response);
    }

    private void handleResponse(Object response) {
        Logger.log("json:" + response.toString());
        // The cast holds because parseNetworkResponse only succeeds with a JSONObject.
        JSONObject data = (JSONObject) response;
        requestLogger.markResponseReceived();
        // parse off the main thread, the result is delivered back on it
        new Thread(new ParseTask(data)).start();
    }

    /**
     * Runs on the parse thread. The raw JSON is logged before parsing and the parsed mark after,
     * so the timing brackets parseResponse.
     */
    private BaseResponse parseJson(JSONObject json) {
        requestLogger.setResponseJson(json.toString());
        BaseResponse parsedResponse = parseResponse(json);
        requestLogger.markParsed();
        return parsedResponse;
    }

    private void dispatchResponse(BaseResponse parsedResponse) {
        // Listeners receive either the parsed response or only its error info, never both.
        if (parsedResponse.isSuccess())
            notifyListeners(parsedResponse);
        else
            notifyError(parsedResponse.getError());
    }

    private void notifyListeners(BaseResponse parsedResponse) {
        for (TypedRequestSender listener : listeners) {
            listener.sendTyped(requestLogger.getMethodName(), this, parsedResponse);
        }
    }

    private void notifyError(BaseResponse.ErrorInfo errorInfo) {
        for (TypedRequestSender listener : listeners) {
            listener.send(requestLogger.getMethodName(), this, errorInfo);
        }
    }

    public void dispatchDefaultError(){
        notifyError(createDefaultError());
    }

    /**
     * A null listener is ignored, so a constructor may receive null and a listener can be
     * registered later.
     */
    public void addListener(TypedRequestSender listener) {
        if (listeners == null)
            listeners = new HashSet<>();
        if (listener != null)
            listeners.add(listener);
    }

    @Override
    public Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from Content-Type; HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String jsonString =
                    new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            Logger.log("json:" + jsonString);

            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception je) {
            // Any failure, including malformed JSON, becomes a ParseError that Volley routes to
            // the static error listener.
            return Response.error(new ParseError(je));
        }
    }

    protected abstract BaseResponse parseResponse(JSONObject data);

    @Override
    protected void deliverResponse(Object response) {
        Logger.log("json:" + response.toString());
        // ParseTask's handler is tied to the main looper, so results come back to the main thread
        // whatever thread calls this.
        createResponseListener().onResponse(response);
    }

    public HashMap<String, String> getRequestParams() {
        return requestLogger.getParams();
    }

    @Override
    public Map getParams() {
        return getRequestParams();
    }

    public String getMethodName() {
        return requestLogger.getMethodName();
    }

    private BaseResponse.ErrorInfo createDefaultError() {
        return new PlainResponse().defaultError();
    }

    public void incrementRetry() {
        ++retryCount;
    }

    public void resetRetry() {
        retryCount = 0;
    }

    public boolean canRetry() {
        // Defaults lazily to 3, so setMaxRetries(0) also means 3. With 3, this returns true for
        // retryCount 0 through 3 and false from 4.
        if (maxRetries == 0) {
            maxRetries = 3;
        }
        return retryCount <= maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Carries one parsed response from the parse thread back to the main thread.
     */
    private class ParseTask implements Runnable {
        private final JSONObject json;
        private Handler handler;

        public ParseTask(JSONObject json) {
            this.json = json;
            // Built on the constructing thread but tied to the main looper, so handleMessage
            // always runs on the main thread.
            initHandler();
        }

        @Override
        public void run() {
            BaseResponse parsedResponse = parseJson(json);

            // Message code 1 marks a parsed response, and the handler ignores any other code.
            handler.obtainMessage(1, parsedResponse)
                    .sendToTarget();
        }

        private void initHandler() {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.what == 1) {
                        BaseResponse response = (BaseResponse) msg.obj;
                        dispatchResponse(response);
                    }
                }

            };
        }
    }

    public ApiCallLogEntry getRequestLogger() {
        return requestLogger;
    }

    public boolean usesCache() {
        // These three read the options given at construction; the option-less constructors turn
        // cache, login and loader all on.
        return options.isUseCache();
    }
    public boolean requiresLogin() {
        return options.isRequiresLogin();
    }

    public boolean showsLoader() {
        return options.isShowLoader();
    }

    void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public RequestOptions getOptions() {
        return options;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = super.getHeaders();

        // Volley's default headers are an immutable empty map, so they are replaced before
        // User-agent is added.
        if (params == null || params.equals(Collections.emptyMap())){
            params = new HashMap<>();
        }

        // The value is null unless setUserAgent was called before Volley reads the headers.
        params.put("User-agent", userAgent);

        return params;
    }

    public void setUserAgent(String deviceName) {
        userAgent = deviceName;
    }

}
