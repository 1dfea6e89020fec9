/*
 * Holds per-request flags: cache use, login requirement and loader display, set through the
 * constructors, plus sendToken and forceRefresh, which start true and have no setters here.
 */
package il.co.calrivia.server_requests;

public class RequestOptions {
    private boolean showLoader = true;
    private boolean sendToken = true;
    private boolean forceRefresh = true;
    private boolean useCache;
    private boolean requiresLogin;

    /**
     * showLoader is assigned here, so its field initialiser is always overwritten.
     */
    public RequestOptions(boolean useCache, boolean requiresLogin, boolean showLoader) {
        this.useCache = useCache;
        this.requiresLogin = requiresLogin;
        this.showLoader = showLoader;
    }

    public RequestOptions(boolean useCache, boolean requiresLogin) {
        this(useCache, requiresLogin, true);
    }

    /**
     * The no-argument form means cache on, login required and loader shown.
     */
    public RequestOptions() {
        this(true, true);
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * Package-private, read by BaseServerRequest's requiresLogin and showsLoader.
     */
    boolean isRequiresLogin() {
        return requiresLogin;
    }

    public boolean isSendToken() {
        return sendToken;
    }

    boolean isShowLoader() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
