/*
 * Abstract Application base shared by the app. onCreate records the static instance, installs a
 * default HTTPS socket factory on SDK levels below 23, creates the preference cache and fetches
 * the advertising id on a background thread. It holds the current activity and the navigation
 * state, and builds the list of lifecycle managers from singleton factories. It also decides on
 * idle restarts from two timestamps kept in preferences, relaunching the main activity and ending
 * the process. Subclasses supply the main activity's class name and the resources.
 */
package il.co.calrivia.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import il.co.calrivia.R2;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.analytics.AnalyticsHub;
import il.co.calrivia.analytics.GoogleAnalyticsTracker;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.managers.BundleCache;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.DialogController;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.managers.FacebookLoginController;
import il.co.calrivia.managers.GcmRegistrar;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.managers.PaymentFlowHandler;
import il.co.calrivia.managers.PopupQueue;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.managers.ShareManager;
import il.co.calrivia.managers.StartUpManager;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.model.AppConfig;
import il.co.calrivia.ui.FileUtils;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.PreferenceCache;
import il.co.calrivia.user.MediaItem;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class BaseApplication extends Application {

    public static final String TAG = BaseApplication.class.getSimpleName();
    private MediaItem navigationState;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;

    private BaseActivity currentActivity;
    private PreferenceCache preferences;
    private List<BaseLifecycleHandler> managers;

    public static BaseApplication getInstance() {

        return instance;
    }

    public static AppState getAppState(Context context) {

        // Checks run in order: closed, then background, otherwise foreground. isAppClosed itself
        // calls isAppInBackground, so that scan runs twice.
        return isAppClosed(context) ? AppState.CLOSED : isAppInBackground(context) ? AppState.BACKGROUND : AppState.FOREGROUND;
    }

    /**
     * Returns true if the app is the active topActivity of the task.
     *
     * @param context application context.
     * @return <code>true</code> if the current running task has this application active topActivity.
     */
    public static boolean isAppOnTop(Context context) {

        final String packageName = context.getApplicationContext().getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        // Only the single most recent task is requested. An empty list gives false; otherwise its
        // top activity's package is compared with this app's package.
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(1);

        if (recentTaskInfos != null && recentTaskInfos.isEmpty()) {
            return false;
        }

        if (recentTaskInfos != null) {
            ComponentName componentInfo = recentTaskInfos.get(0).topActivity;
            if (componentInfo != null)
                return componentInfo.getPackageName().equals(packageName);
        }

        return false;

    }

    private static boolean isAppInBackground(Context context) {
        int runningProcess = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        // The first task in the list is skipped. The result is true only if a later task's top
        // activity belongs to this package, compared case-insensitively. For example, tasks [other
        // app, this app] give true, and [this app] alone gives false.
        for (ActivityManager.RunningTaskInfo info : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (runningProcess == 0) {
                ++runningProcess;
                continue;
            }
            if (info.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                return true;
            }
            ++runningProcess;
        }
        return false;
    }

    private static boolean isAppClosed(Context context) {

        // Closed means this app is neither the top task nor any later task.
        return !isAppInBackground(context) && !isAppOnTop(context);
    }

    protected abstract String getMainActivityClassName();

    public String getAppNameHeader() {

        return getAppResources().getString(R2.StringIds.app_name_header);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        instance = this;

        // Applied only on SDK levels below 23.
        if (Build.VERSION.SDK_INT < 23)
            trustAllCertificates();

        preferences = new PreferenceCache(this);

        initAdvertisingId();
    }

    public static void trustAllCertificates() {

        try {
            // Builds an SSLContext from the platform's default trust managers and sets it as the
            // HttpsURLConnection default; any exception leaves the previous default in place.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    public abstract Resources getAppResources();

    /**
     * Calls start on each manager already in the list, then rebuilds the list with createManagers.
     * It reads the field directly, so getManagers or createManagers must have run first.
     */
    public void startManagers() {

        for (BaseLifecycleHandler lifecycleHandler : managers) {
            lifecycleHandler.start();
        }

        createManagers();

    }

    public boolean shouldRestart() {

        // Gives no restart when there is no navigation state.
        if (BaseApplication.getInstance().getNavigationState() == null)
            return false;

        AppConfig mediaGeneral = BaseApplication.getInstance().getNavigationState().getMedia();
        // Both the file and key strings end with a space, and writers must use exactly the same
        // strings.
        String saveValue = BaseApplication.getInstance().getStoredValue("file_name_general_declaration ", "is_general_declaration ");
        boolean two = false;

        if (saveValue != null)
            two = saveValue.equals("" + true);

        // With no media config and the flag set, the flag is reset to "false" and the app is
        // relaunched. relaunchApp ends the process, so nothing after this runs.
        if (mediaGeneral == null && two) {

            BaseApplication.getInstance().updateValue("file_name_general_declaration ", "is_general_declaration ", "" + false);
            restartApp();

        } else if (mediaGeneral == null && !two) {

            return false;
        }

        // The idle limit in milliseconds comes from the media config.
        final int timer = BaseApplication.getInstance().getNavigationState().getMedia().getRestartOnIdleMs();
        final long lastTime = NumberParser.parseLong(getPreferences().get(TAG, "restartTimeOnLastRequest"));
        final long backgroundTime = NumberParser.parseLong(getPreferences().get(TAG, "restartTimeInBackground"));
        final long now = System.currentTimeMillis();
        // A restart is due if either the last request or the move to background is older than the
        // limit. With a 600000 ms limit and a background time 700000 ms ago, the result is true.
        final boolean hasAlarmFired = now - lastTime > timer || now - backgroundTime > timer;

        // A background time of 0 means no restart, whatever hasAlarmFired says.
        if (backgroundTime == 0)
            return false;

        if (hasAlarmFired) {
            restartApp();
            return true;
        } else {
            return false;
        }
    }

    public void saveBackgroundTime() {

        // Stored as a millisecond string that shouldRestart reads back.
        getPreferences().put(TAG, "restartTimeInBackground", String.valueOf(System.currentTimeMillis()));
    }

    public void clearBackgroundTime() {

        getPreferences().remove(TAG, "restartTimeInBackground");
    }

    public void saveLastRequestTime() {

        getPreferences().put(TAG, "restartTimeOnLastRequest", String.valueOf(System.currentTimeMillis()));
    }

    public void restartApp() {

        relaunchApp((Bundle) null);
    }

    public void relaunchApp(final Bundle bundle, Uri data) {

        // The background time is cleared first so that the relaunched app does not immediately
        // decide to restart again.
        clearBackgroundTime();
        startMainActivity(bundle, data);
        // Ends the process right after the launch intent is sent; code after this call does not
        // run.
        System.exit(2);
    }

    public void relaunchApp(final Bundle bundle) {

        relaunchApp(bundle, null);
    }

    private void startMainActivity(Bundle bundle, Uri data) {

        final Intent intent = new Intent();
        intent.setClassName(this, getMainActivityClassName());

        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an Activity. CLEAR_TOP and SINGLE_TOP reuse an existing main activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Read back by BaseStartUpActivity under the same "bundle" key.
        intent.putExtra("bundle", bundle);

        if (data != null)
            intent.setData(data);

        startActivity(intent);
    }

    protected void createManagers() {

        // Each call builds a new list of 13 managers in a fixed order. PaymentFlowHandler and
        // BundleCache are not part of it.
        managers = new ArrayList<>();
        managers.add(createProcessManager());
        managers.add(createDialogController());
        managers.add(createStartUpManager());
        managers.add(createDateFormatter());
        managers.add(createRequestManager());
        managers.add(createGcmRegistrar());
        managers.add(createAnalyticsHub());
        managers.add(createGoogleAnalyticsTracker());
        managers.add(createFacebookLoginController());
        managers.add(createLoginManager());
        managers.add(createUrlHandler());
        managers.add(createShareManager());
        managers.add(createPopupQueue());
    }

    public List<BaseLifecycleHandler> getManagers() {

        // Built lazily on first access.
        if (managers == null) createManagers();
        return managers;
    }

    private GoogleAnalyticsTracker createGoogleAnalyticsTracker() {

        return GoogleAnalyticsTracker.getInstance(this);
    }

    public LoginManager createLoginManager() {

        return LoginManager.getInstance(this);
    }

    public ProcessController createProcessManager() {

        return ProcessController.getInstance(this);
    }

    public PaymentFlowHandler createPaymentFlowHandler() {

        return PaymentFlowHandler.getInstance(this);
    }

    public DialogController createDialogController() {

        return DialogController.getInstance(this);
    }

    public GcmRegistrar createGcmRegistrar() {

        return GcmRegistrar.getInstance(this);
    }

    public Environment2 createRequestManager() {

        return Environment2.getInstance(this);
    }

    public StartUpManager createStartUpManager() {

        return StartUpManager.getInstance(this);
    }

    public DateFormatter createDateFormatter() {

        return DateFormatter.getInstance(this);
    }

    public FacebookLoginController createFacebookLoginController() {

        return FacebookLoginController.getInstance(this);
    }

    public AnalyticsHub createAnalyticsHub() {

        return AnalyticsHub.getInstance(this);
    }

    public UrlHandler createUrlHandler() {

        return UrlHandler.getInstance(this);
    }

    public ShareManager createShareManager() {

        return ShareManager.getInstance(this);
    }

    public BundleCache createCacheHelper() {

        return BundleCache.getInstance();
    }

    public PopupQueue createPopupQueue() {

        return PopupQueue.getInstance(this);
    }

    public BaseActivity getCurrentActivity() {

        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {

        this.currentActivity = currentActivity;
    }

    public PreferenceCache getPreferences() {

        return preferences;
    }

    public String getVersionName() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.logError(e, Logger.getCallerTag());
            // Returns an empty string when the package info cannot be found.
            return "";
        }
    }

    public void saveAppVersion() {

        // The version code is saved as text under "appVersion".
        preferences.put(TAG, "appVersion", "" + getVersionCode());
    }

    public int getVersionCode() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.logError(e, Logger.getCallerTag());
            // Returns 0 when the package info cannot be found.
            return 0;
        }
    }

    public MediaItem getNavigationState() {

        // Created lazily, so this getter never returns null.
        if (navigationState == null) {
            navigationState = new MediaItem();
        }

        return navigationState;
    }

    public void setNavigationState(MediaItem navigationState) {

        this.navigationState = navigationState;
    }

    public List<String> getRequestedPermissions() {

        // Returns an empty list when the app declares no permissions or the lookup throws.
        List<String> permissions = new ArrayList<>();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null)
                permissions.addAll(Arrays.asList(info.requestedPermissions));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissions;
    }

    private void initAdvertisingId() {

        // The id lookup is a blocking call that must not run on the main thread. It starts only
        // when Play services reports SUCCESS.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
            new Thread(() -> fetchAdvertisingId()).start();
    }

    private void fetchAdvertisingId() {

        AdvertisingIdClient.Info adInfo = null;

        try {
            if (AdvertisingIdClient.getAdvertisingIdInfo(this) != null) {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);

                if (adInfo != null) {
                    final String id = adInfo.getId();
                    // Stored under "adId" in the TAG file. On an IOException the earlier stored
                    // value stays in place.
                    updateValue(BaseApplication.TAG, "adId", id);
                }
            }
        } catch (IOException ignored) {
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    public String getAdvertisingId() {

        // May be absent until the background fetch has finished.
        return getStoredValue(BaseApplication.TAG, "adId");
    }

    public enum AppState {
        FOREGROUND, BACKGROUND, CLOSED;
    }

    public String getStoredValue(String whichFile, String key) {

        // whichFile selects the preference group, and key selects the entry inside it.
        return getPreferences().get(whichFile, key);
    }

    public boolean updateValue(String whichFile, String key, String value) {

        return getPreferences().put(whichFile, key, value);
    }

    @SuppressWarnings("unused")
    public void removeValue(String whichFile, String key) {
        getPreferences().remove(whichFile, key);
    }
}
