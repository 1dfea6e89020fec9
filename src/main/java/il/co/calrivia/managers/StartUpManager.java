/*
 * Runs app startup as a chain of server requests and back-stack steps. onDetach resets state,
 * resolves the host, records any pending deep link, registers a session listener and sends the
 * host URL request. Each success reaches serverCallback, whose apply methods send the next
 * request; serverCallback then passes the response to the callback and pops. onNavigate handles
 * steps 8 to 10: an immediate pop, a stored-credential login, or the location permission check.
 * onLeave removes the session listener and, unless init, shows the location permission dialog. The
 * static instance lasts until start clears it.
 */
package il.co.calrivia.managers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.AppConfig;
import il.co.calrivia.model.ApiModel;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.SplashResponse;
import il.co.calrivia.model.ThemeResponse;
import il.co.calrivia.model.TokenResponse;
import il.co.calrivia.model.VersionResponse;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ClearSessionServerRequest;
import il.co.calrivia.server_requests.HostUrlServerRequest;
import il.co.calrivia.server_requests.SetSettingsRequest;
import il.co.calrivia.server_requests.ValidateVersionRequest;
import il.co.calrivia.ui.DeviceInfo;
import il.co.calrivia.ui.DialogButton;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.NotificationBuilder;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.user.MediaItem;
import il.co.calrivia.user.UserProfile;

public class StartUpManager extends BackStackEntry {

    /**
     * Registered in onDetach and removed in onLeave. When the request manager reports a connected
     * session, the given request is resent after resetRetry.
     */
    private final Environment2.SessionListener sessionListener = (id,request)->onSessionConnected(id,request);
    private final TypedRequestSender serverCallback = new TypedRequestSender() {

        @Override
        public void sendTyped(String message, BaseServerRequest request, BaseResponse response) {
            // Each case's apply method sends the next request, so the requests run one after
            // another: getHostUrl, clearSession, applicationToken, setSettings, validateVersion,
            // then generalDeclaration, which is sent only for a valid version or after remind
            // later. A message that matches no case still reaches handleResponse and pop.
            switch (message){
                case "getHostUrl" :
                    applyHostUrl((ThemeResponse)response);
                    break;
                case "clearSession":
                    appContext.createRequestManager().sendRequest(createApplicationTokenRequest());
                    break;
                case "applicationToken":
                    applyApplicationToken((TokenResponse)response);
                    break;
                case "setSettings":
                    applySettings((SplashResponse)response);
                    // Push token registration starts only after settings are applied, through the
                    // registrar's onDetach.
                    appContext.createGcmRegistrar().onDetach();
                    break;
                case "validateVersion":
                    onVersionValidated((VersionResponse)response);
                    break;
                case "generalDeclaration":
                    applyGeneralDeclaration((AppConfig) response);
                    break;
            }

            // pop runs once for every successful response, whichever request it answers.
            handleResponse(response);
            pop();
        }

        @Override
        public void send(String step,BaseServerRequest request,BaseResponse.ErrorInfo error) {
            Logger.log("Step");
        }
    };
    private StartUpCallback listener;
    protected static StartUpManager instance;
    private boolean needsLocationPermission;

    public StartUpManager(BaseApplication app) {
        super(app);
        // Location permission is checked by default; a subclass turns this off with
        // setLocationPermissionNeeded.
        needsLocationPermission = true;
    }

    private void onSessionConnected(int id,BaseServerRequest request) {
        request.resetRetry();
        appContext.createRequestManager().sendRequest(request);
    }

    public static StartUpManager getInstance(BaseApplication app) {
        if(instance == null) {
            instance = new StartUpManager(app);
        }

        return instance;
    }

    //region BackStackEntry Implementation

    @Override
    public ProcessController.ProcessType getFlowType() {
        return ProcessController.ProcessType.STARTUP_PROCESS;
    }

    @Override
    public void start() {
        // Clearing the static reference makes getInstance build a new manager next time; this
        // object keeps its own state.
        instance = null;
    }

    @Override
    protected void onNavigate(int id, int step, boolean toStart, Bundle arguments) {
        Logger.log("Step"+step);
        switch (step) {
            case 8:
                popBack();
                break;
            case 9:
                registerDialogCallbacks();
                break;
            case 10:
                checkLocationPermission();
                break;
        }
    }

    private void popBack() {
        pop();
    }

    /**
     * With init false, the location permission dialog shows now, or after the currently showing
     * dialog is dismissed.
     */
    @Override
    protected void onLeave(boolean init, Bundle arguments) {
        appContext.createDialogController().unregisterReceivers();
        appContext.createRequestManager().removeSessionListener(sessionListener);
        if(!init) {
            waitForActivityReady();
        }
    }

    /**
     * Order matters: prepareLeave sets the request manager's host before the host URL request is
     * sent, and the session listener is added before that first request. The cast requires the
     * current activity to be a BaseStartUpActivity, and the dialog gets a listener whose
     * onComplete pops once.
     */
    @Override
    protected void onDetach() {
        super.onDetach();
        prepareLeave();
        appContext.createRequestManager().addSessionListener(sessionListener);
        appContext.createRequestManager().sendRequest(createHostUrlRequest());
        ((BaseStartUpActivity)appContext.getCurrentActivity()).showDialog(prepareEnter());
    }

    /**
     * Startup begins at step 1 and resumes at step 11.
     */
    @Override
    public int getStartStep() {
        return 1;
    }

    @Override
    public int getResumeStep() {
        return 11;
    }

    //endregion

    private void applyHostUrl(ThemeResponse response) {
        // The host URL is saved to preferences only when arguments exist and neither the
        // development nor the staging flag is set. The request manager always switches to the
        // response URL, and the clear session request follows. The URL and the toolbar colour also
        // go into the navigation state.
        boolean stagingEnv = false;
        boolean devEnv = false;
        if(arguments!=null){
            devEnv = arguments.getBoolean("development_enviroment",false);
            stagingEnv = arguments.getBoolean("staging_enviroment",false);
            if (!devEnv && !stagingEnv) {
                appContext.getPreferences().put(Environment2.PREFERENCES_NAME, "hostUrl", response.getUrl());
            }
        }


        appContext.createRequestManager().setHostUrl(response.getUrl());
        appContext.createRequestManager().sendRequest(createClearSessionRequest());

        appContext.getNavigationState().setDescription(response.getUrl());
        appContext.getNavigationState().setToolbarColor(response.getColor());
    }

    /**
     * The version check is sent before the splash background is stored and the callback is
     * notified.
     */
    private void applySettings(SplashResponse response) {
        appContext.createRequestManager().sendRequest(createValidateVersionRequest());

        appContext.getNavigationState().setSubtitle(response.getSplashBackground());
        if(listener != null) {
            listener.onSettingsApplied(response);
        }
    }

    /**
     * The token is stored as the navigation state's label, which createSetSettingsRequest reads
     * back as its url argument, so this store must come before that request is built.
     */
    private void applyApplicationToken(TokenResponse response) {
        appContext.getNavigationState().setLabel(response.getToken());
        appContext.createRequestManager().sendRequest(createSetSettingsRequest());
    }

    /**
     * Stores the config, its translations, the server time info and the media server base URL, and
     * records the general declaration flag as "true"; prepareLeave writes "false" at the start of
     * each run. The file name and the key both end with a space, and every use in this class
     * repeats that exact spelling.
     */
    private void applyGeneralDeclaration(AppConfig response) {
        appContext.getNavigationState().setMedia(response);
        appContext.createProcessManager().getConfig().setTranslationMap(response.getTranslations());
        appContext.createDateFormatter().configure(response.getServerTimeInfo());
        appContext.updateValue("file_name_general_declaration ", "is_general_declaration ", "true");
        ImageHelper.baseUrl = response.getMediaServer();

    }

    /**
     * Resets state for a fresh run: it forgets the saved host URL, replaces the navigation state
     * with an empty MediaItem, sets the progress layout, picks the host through prepareExit and
     * clears the background time.
     */
    private void prepareLeave() {
        appContext.getPreferences().remove(Environment2.PREFERENCES_NAME,"hostUrl");

        appContext.setNavigationState(new MediaItem());
        appContext.createDialogController().setProgressLayout(R.layout.view_progress_bar_dialog);

        appContext.createRequestManager().setHostUrl(prepareExit());
        appContext.clearBackgroundTime();

        // The first available source wins: the app link target (AppLinks), then the intent's data string,
        // then its extras.
        Intent intent = appContext.getCurrentActivity().getIntent();
        if(intent != null) {

            Uri deepLink = bolts.AppLinks.getTargetUrlFromInboundIntent(appContext, intent);
            if(deepLink != null) {
                appContext.createUrlHandler().setPendingUrl(deepLink.toString());
            }
            else if(intent.getDataString() != null) {
                appContext.createUrlHandler().setPendingUrl(intent.getDataString());
            }
            else {
                handleIntentExtras(intent);
            }

        }

        // Every registered manager is marked finished before the general declaration flag is reset
        // to false.
        for(BaseLifecycleHandler manager : appContext.getManagers()) {
            manager.markFinished();
        }
        appContext.updateValue("file_name_general_declaration ", "is_general_declaration ",
                ""+Boolean.valueOf(false));
    }

    /**
     * Only non-empty extras are turned into a deep link, and an empty built link sets no pending
     * URL.
     */
    private void handleIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras != null && !extras.isEmpty()) {
            String message = NotificationBuilder.buildDeepLink(intent.getExtras());
            if (!message.isEmpty()) {
                appContext.createUrlHandler().setPendingUrl(message);
            }
        }

    }

    /**
     * The development URL wins when both flags are set. With neither flag, or with no arguments,
     * the request manager's current host is kept. A set flag whose URL string is missing yields
     * null.
     */
    private String prepareExit() {
        String host = appContext.createRequestManager().getHostUrl();

        if(arguments!=null){
            boolean devEnv = arguments.getBoolean("development_enviroment",false);
            boolean stagingEnv = arguments.getBoolean("staging_enviroment",false);
            if(devEnv)
                host = arguments.getString("development_enviroment_url");
            else if(stagingEnv)
                host = arguments.getString("staging_enviroment_url");

        }

        return host;
    }

    /**
     * The completed flag makes onComplete pop at most once, however many times the dialog calls
     * it.
     */
    private StartUpListener prepareEnter() {
        return new StartUpListener() {

            boolean completed = false;

            @Override
            public void onComplete() {
                if(!completed) {
                    pop();
                    completed = true;
                }
            }
        };
    }

    /**
     * Login success and failure both pop, so startup continues whether or not the stored
     * credentials work.
     */
    private void registerDialogCallbacks() {
        appContext.createLoginManager().loginWithStoredCredentials(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(UserProfile profile) {
                proceed();
            }

            @Override
            public void onError(String message) {
                proceed();
            }

            private void proceed() {
                pop();
            }
        });
    }

    /**
     * With no current activity nothing happens and the dialog is not shown. Otherwise it shows at
     * once, or from the showing dialog's dismiss listener.
     */
    private void waitForActivityReady() {
        if(appContext.getCurrentActivity() == null) {
            //do nothing
        }
        else if(!appContext.getCurrentActivity().isDialogShowing()) {
            showLocationPermissionDialog();
        }
        else {
            appContext.getCurrentActivity().findDialog().setDismissListener((d)->onDialogDismissed(d));
        }
    }

    private void onDialogDismissed(BaseDialog dialog) {
        showLocationPermissionDialog();
    }

    /**
     * The default only unregisters the process manager's receivers; a subclass can override it.
     */
    protected void showLocationPermissionDialog() {
        appContext.createProcessManager().unregisterReceivers();
    }

    protected void setLocationPermissionNeeded(boolean required) {
        needsLocationPermission = required;
    }

    /**
     * There are three outcomes. If the permission is not needed, this pops at once. If it is not
     * granted, it asks with code 10001 and waits for onRequestPermissionsResult. If it is already
     * granted, it only calls removeValue and does not pop here.
     */
    private void checkLocationPermission() {
        if(!needsLocationPermission) {
            pop();
        }
        else if(ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(appContext.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10001);
        } else {
            appContext.removeValue("file_name_general_declaration ", "key_location_permission_denied");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result for code 10001 is handled here. A grant clears the denied marker without
        // popping. A denial where no rationale should be shown records the current time as the
        // marker only if none exists. Every denial pops, so startup continues.
        if(requestCode == 10001) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appContext.removeValue("file_name_general_declaration ", "key_location_permission_denied");
            }
            else if(!ActivityCompat.shouldShowRequestPermissionRationale(appContext.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(appContext.getStoredValue("file_name_general_declaration ", "key_location_permission_denied") == null) {
                    appContext.updateValue("file_name_general_declaration ", "key_location_permission_denied", String.valueOf(System.currentTimeMillis()));
                    pop();
                }
                else{
                        pop();
                }
            }
            else
                pop();
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The texts come from config keys, with bundled string resources as fallbacks. The positive
     * button opens app settings and the negative one pops.
     */
    private void showLocationDialogs() {

        String denialText = appContext.createProcessManager().getConfig().resolve(
                "accept_location_permission_negative_btn", R.string.accept_location_permission_negative_btn);
        String actionText = appContext.createProcessManager().getConfig().resolve(
                "accept_location_permission_positive_btn", R.string.accept_location_permission_positive_btn);
        String messageText = appContext.createProcessManager().getConfig().resolve(
                "accept_location_permission_message", R.string.accept_location_permission_message);
        DialogButton actionButton = new DialogButton(actionText, (d, w) -> openAppSettings(d, w));
        DialogButton denialButton = new DialogButton(denialText, (d, w) -> continueOnCancel(d, w));
        appContext.createDialogController().showConfirmDialog(messageText, actionButton, denialButton);
    }

    /**
     * Request code 10002 lets onActivityResult pop when the user returns from settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + appContext.getPackageName());
        intent.setData(uri);
        appContext.getCurrentActivity().startActivityForResult(intent, 10002);
    }

    private void continueOnCancel(DialogInterface dialog, int which) {
        pop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings pops whatever the result code is, without checking the
        // permission again.
        if(requestCode == 10002) {
            pop();
        }
    }

    public void setCallback(StartUpCallback listener) {
        this.listener = listener;
    }

    /**
     * Every successful response arrives here through serverCallback and is passed to onError;
     * nothing happens until setCallback has set a callback.
     */
    private void handleResponse(ApiModel message) {
        if(listener != null) {
            listener.onError(message);
        }
    }

    //region Server Requests

    private HostUrlServerRequest createHostUrlRequest() {
        return new HostUrlServerRequest(serverCallback);
    }

    private ClearSessionServerRequest createClearSessionRequest() {
        return new ClearSessionServerRequest(serverCallback);
    }

    /**
     * The area id comes from preferences and is empty when unset. The parser from
     * getGeneralDeclarationParser decides how the response is read, so a subclass can supply its
     * own AppConfig.
     */
    private GeneralDeclarationServerRequest createGeneralDeclarationRequest() {

        GeneralDeclarationServerRequest request = new GeneralDeclarationServerRequest(getAreaId(), serverCallback);
        request.setParser(getGeneralDeclarationParser());
        return request;
    }

    /**
     * Creates the AppConfig used to parse the general declaration response.
     */
    protected AppConfig getGeneralDeclarationParser() {
        return new AppConfig();
    }

    private ApplicationTokenServerRequest createApplicationTokenRequest() {
        String deviceId = DeviceInfo.getDeviceId(appContext);
        return new ApplicationTokenServerRequest(deviceId, serverCallback);
    }

    /**
     * Gathers device and app details. url is the application token that applyApplicationToken
     * stored as the navigation label.
     */
    private SetSettingsRequest createSetSettingsRequest() {
        String resolution = ScreenUtils.getScreenQualifier(appContext);
        String userEmail = appContext.getStoredValue(LoginManager.TAG, "user_email");
        String appVersion = appContext.getVersionName();
        String deviceModel = DeviceInfo.getOsVersion();
        String deviceId = DeviceInfo.getDeviceId(appContext);
        String url = appContext.getNavigationState().getLabel();
        String advertisingId = appContext.getAdvertisingId();
        return new SetSettingsRequest(resolution, userEmail, appVersion, deviceModel,
                deviceId, advertisingId, url, serverCallback);
    }

    private ValidateVersionRequest createValidateVersionRequest() {
        return new ValidateVersionRequest( serverCallback);
    }

    private void onVersionValidated(VersionResponse response) {
        // VALID continues to the general declaration at once. DEPRECATED lets the user update or
        // continue. NOT_SUPPORTED offers only update or exit, and both finish the activity.
        switch (response.getVersionState()) {
            case VALID:
                appContext.createRequestManager().sendRequest(createGeneralDeclarationRequest());
                break;
            case DEPRECATED:
                showUpdateDialog(response);
                break;
            case NOT_SUPPORTED:
                showBlockedDialog(response);
                break;
        }
    }

    private void showUpdateDialog(VersionResponse response) {
        String denialText = appContext.createProcessManager().getConfig().resolve(
                "version_not_valid_remind_later", R.string.version_not_valid_remind_later);
        String actionText = appContext.createProcessManager().getConfig().resolve(
                "version_not_valid_update", R.string.version_not_valid_update);
        String messageText = response.getMessage();
        DialogButton actionButton = new DialogButton(actionText, (d, w) -> onUpdateConfirmed(response, d, w));
        DialogButton denialButton = new DialogButton(denialText, (d, w) -> onRemindLater(d, w));
        appContext.createDialogController().showConfirmDialog(messageText, actionButton, denialButton);
    }

    /**
     * Opens the store page and finishes the current activity, so the startup chain does not
     * continue.
     */
    private void onUpdateConfirmed(VersionResponse response, DialogInterface dialog, int which) {
        openUpdateUrl(response);
        appContext.getCurrentActivity().finish();
    }

    /**
     * Remind later sends the general declaration request, so a deprecated version still completes
     * startup.
     */
    private void onRemindLater(DialogInterface dialog, int which) {
        appContext.createRequestManager().sendRequest(createGeneralDeclarationRequest());
        dialog.dismiss();
    }

    private void showBlockedDialog(VersionResponse response) {
        String actionText = appContext.createProcessManager().getConfig().resolve(
                "version_not_valid_update", R.string.version_not_valid_update);
        String denialText = appContext.createProcessManager().getConfig().resolve(
                "version_not_valid_exit", R.string.version_not_valid_exit);
        String messageText = response.getMessage();
        DialogButton actionButton = new DialogButton(actionText, (d, w) -> onUpdateClicked(response, d, w));
        DialogButton denialButton = new DialogButton(denialText, (d, w) -> onExitClicked(d, w));
        appContext.createDialogController().showConfirmDialog(messageText, actionButton, denialButton);
    }

    private void onUpdateClicked(VersionResponse response, DialogInterface dialog, int which) {
        openUpdateUrl(response);
        appContext.getCurrentActivity().finish();
    }

    private void onExitClicked(DialogInterface dialog, int which) {
        appContext.getCurrentActivity().finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context
     * rather than an activity; CLEAR_TASK clears the task it starts in.
     */
    private void openUpdateUrl(VersionResponse response) {
        Uri uri = Uri.parse(response.getAppStoreUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    //endregion

    private String getAreaId() {
        // Read from preferences under the app name header. null becomes the empty string, so the
        // request always gets a string.
        String id = appContext.getPreferences().get(appContext.getAppNameHeader(), "areaIDKey");

        if(id == null) {
            id = "";
        }

        return id;
    }

    public interface StartUpListener {
        void onComplete();
    }

    public interface StartUpCallback {
        void onError(ApiModel message);

        void onSettingsApplied(SplashResponse response);
    }
}
