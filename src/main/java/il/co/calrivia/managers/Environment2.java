package il.co.calrivia.managers;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.CookieSession;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.AppConfig;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.user.ApiCallLogEntry;

/**
 * The request manager. Every BaseServerRequest goes out through sendRequest to serverUrl + action
 * name on a Volley queue, with the app's user agent; cookies the server sets are kept for later
 * calls and for web views (CookieSession). It shows the loader for requests that ask for it,
 * queues the popups of each reply, shows the server's message of a failed one (DialogController),
 * keeps the API call log, retries failed transports, and turns an error whose id the general
 * declaration lists under throw_to_login into a session event.
 */
public class Environment2 extends BaseLifecycleHandler implements CookieSession {

    public static final String PREFERENCES_NAME = "Environment2";
    /** The server URL the app is built with (setting server_url). */
    public static String baseUrl;
    /** The server URL in use. */
    public static String fullUrl;

    protected static Environment2 instance;
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private final List<ApiCallLogEntry> logEntries = new ArrayList<>();
    private final Map<String, BaseServerRequest> pendingRequests = new HashMap<>();
    private final Set<SessionListener> sessionListeners = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener sessionListener;
    private RequestQueue requestQueue;
    private String hostUrl;

    private final TypedRequestSender replyWatcher = new TypedRequestSender() {
        @Override
        public void sendTyped(String action, BaseServerRequest request, BaseResponse response) {
            onRequestDone(action, request);
            if (response.getPopups() != null && !response.getPopups().isEmpty()) {
                appContext.createPopupQueue().enqueue(response.getPopups());
            }
        }

        @Override
        public void send(String action, BaseServerRequest request, BaseResponse.ErrorInfo error) {
            onRequestDone(action, request);
            AppConfig config = appContext.getNavigationState().getMedia();
            if (error != null && config != null && config.getThrowToLoginIds() != null
                    && config.getThrowToLoginIds().contains(error.getId())) {
                notifySession(error.getId(), request);
                setEnvironment(error.getContent());
            } else if (error != null) {
                // The server answered: its message goes to the app's error dialog.
                appContext.createDialogController().showRequestResult(error.getContent(), action, true);
            }
        }
    };

    protected Environment2(BaseApplication app) {
        super(app);
        if (baseUrl == null) {
            baseUrl = app.getResources().getString(R.string.server_url);
        }
    }

    public static Environment2 getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new Environment2(app);
        }
        return instance;
    }

    @Override
    public void start() {
        instance = null;
    }

    /**
     * Called with the server's message when a reply asks the user to log in again.
     */
    protected void setEnvironment(String message) {
    }

    public void sendRequest(BaseServerRequest request) {
        AppConfig config = appContext.getNavigationState().getMedia();
        if (config != null) {
            if (config.getMethodAttempts() > 0) {
                request.setMaxRetries(config.getMethodAttempts());
            }
            boolean exceptional = config.getExceptionalTimeoutMethods() != null
                    && config.getExceptionalTimeoutMethods().contains(request.getMethodName());
            request.setRetryPolicy(new DefaultRetryPolicy(exceptional ? config.getExceptionalMethodTimeoutMs()
                    : config.getMethodTimeoutMs(), 0, 1f));
        }
        request.setUserAgent(getUserAgent());
        request.addListener(replyWatcher);
        if (request.showsLoader()) {
            appContext.createDialogController().onDetach();
        }
        pendingRequests.put(request.getMethodName(), request);
        logEntries.add(request.getRequestLogger());
        appContext.saveLastRequestTime();
        getRequestQueue().add(request);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(cookieManager);
            }
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    private void onRequestDone(String action, BaseServerRequest request) {
        if (pendingRequests.get(action) == request) {
            pendingRequests.remove(action);
        }
        if (request.showsLoader() && !isLoaderNeeded()) {
            appContext.createDialogController().unregisterReceivers();
        }
    }

    private boolean isLoaderNeeded() {
        for (BaseServerRequest pending : pendingRequests.values()) {
            if (pending.showsLoader()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A request whose transport failed is sent again, after the general declaration's server
     * recall time, while it may retry; then its listeners get the default error.
     */
    public void handleRequestError(String action, VolleyError error) {
        final BaseServerRequest request = pendingRequests.get(action);
        if (request == null) {
            return;
        }
        if (request.canRetry()) {
            request.incrementRetry();
            AppConfig config = appContext.getNavigationState().getMedia();
            handler.postDelayed(() -> getRequestQueue().add(request), config != null ? config.getServerRecallMs() : 0);
        } else {
            request.dispatchDefaultError();
        }
    }

    private void notifySession(int id, BaseServerRequest request) {
        if (sessionListener != null) {
            sessionListener.onSession(id, request);
        }
        for (SessionListener listener : new ArrayList<>(sessionListeners)) {
            listener.onSession(id, request);
        }
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void addSessionListener(SessionListener listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    /** The host set at start-up, else the one stored from the last getHostUrl reply, else baseUrl. */
    public String getHostUrl() {
        if (hostUrl == null || hostUrl.isEmpty()) {
            String stored = appContext.getPreferences().get(PREFERENCES_NAME, "hostUrl");
            hostUrl = stored != null && !stored.isEmpty() ? stored : baseUrl;
            fullUrl = hostUrl;
        }
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
        fullUrl = hostUrl;
    }

    /** Back is blocked while a request that shows the loader is under way. */
    public boolean isBackEnabled() {
        return !isLoaderNeeded();
    }

    public String getUserAgent() {
        return appContext.getPackageName() + "/" + appContext.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public List<ApiCallLogEntry> getLogEntries() {
        return logEntries;
    }

    /** The URL the session cookies belong to. */
    @Override
    public String getToken() {
        return getHostUrl();
    }

    @Override
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        CookieHandler handler = CookieHandler.getDefault();
        CookieManager manager = handler instanceof CookieManager ? (CookieManager) handler : cookieManager;
        for (HttpCookie httpCookie : manager.getCookieStore().getCookies()) {
            BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
            cookie.setDomain(httpCookie.getDomain());
            cookie.setPath(httpCookie.getPath());
            cookies.add(cookie);
        }
        return cookies;
    }

    public interface SessionListener {
        void onSession(int errorId, BaseServerRequest request);
    }
}
