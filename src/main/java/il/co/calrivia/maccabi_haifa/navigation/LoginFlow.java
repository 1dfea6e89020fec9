/*
 * Drives sign-in, registration, the SMS and password-reset popups, and the private-area, profile
 * and settings screens on top of the shared login manager. A login process started through
 * startProcess stores a signup flag in its extras. The process then calls onNavigate: step 1
 * either completes at once for an active user or opens sign-in or email registration according to
 * that flag, and step 2 either asks for an SMS code or pops. Screen listeners live in a set that
 * exists only after markFinished. backStack is shared by the private-area, profile and
 * edit-profile screens, and the application object reached through clearCredentials supplies
 * activities, dialogs, requests and configuration.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.SignInFragment;
import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.interfaces.RequestSender;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.Account;
import il.co.calrivia.user.FacebookUser;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.dialogs.ResetPasswordDialog;
import il.co.calrivia.maccabi_haifa.dialogs.RateUsDialog;
import il.co.calrivia.maccabi_haifa.fragments.EditUserProfileFragment;
import il.co.calrivia.maccabi_haifa.fragments.LoginScreen;
import il.co.calrivia.maccabi_haifa.fragments.PrivateAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.RegistrationFragment;
import il.co.calrivia.maccabi_haifa.fragments.SettingsFragment;
import il.co.calrivia.maccabi_haifa.fragments.UserProfileFragment;
import il.co.calrivia.maccabi_haifa.requests.CheckSmsTokenRequest;
import il.co.calrivia.maccabi_haifa.requests.RestorePasswordRequest;
import il.co.calrivia.maccabi_haifa.requests.SetNotificationSettingsRequest;
import il.co.calrivia.maccabi_haifa.response.NotificationTypesResponse;
import il.co.calrivia.maccabi_haifa.response.SingleResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class LoginFlow extends LoginManager {

    public interface ScreenUpdateListener {
        void onUpdateScreen(SignUpFragment.RegistrationType type, FacebookUser user);
    }

    /**
     * Fragment stack for the private-area screens. prepareExit empties it, and the profile and
     * edit-profile screens are pushed onto it.
     */
    private final Stack<Fragment> backStack = new Stack<>();
    /**
     * Null until markFinished, so listeners added before then are silently ignored. markFinished
     * replaces it with an empty set, dropping any listeners registered earlier.
     */
    private Set<ScreenUpdateListener> screenListeners;

    private LoginFlow(BaseApplication context) {
        super(context);
    }

    // ***** Initialization *****
    public static LoginManager getInstance(BaseApplication context) {
        if ( instance == null ) {
            instance = new LoginFlow(context);
        }
        return instance;
    }

    public void addListener(ScreenUpdateListener listener) {
        if ( screenListeners == null || listener == null ) return;
        screenListeners.add(listener);
    }

    public void removeListener(ScreenUpdateListener listener) {
        if ( screenListeners == null || listener == null ) return;
        screenListeners.remove(listener);
    }

    /**
     * Called once a registration completes, so every registered listener can redraw for the
     * registration type and Facebook user.
     */
    private void notifyScreenUpdated(SignUpFragment.RegistrationType type, FacebookUser user) {
        if ( screenListeners == null ) return;

        for ( ScreenUpdateListener listener : screenListeners ) {
            listener.onUpdateScreen(type, user);
        }
    }

    // ***** Overrides/Callbacks *****

    @Override
    public void markFinished() {
        super.markFinished();
        screenListeners = new HashSet<>();
    }

    /**
     * Only casts the base application context to MaccabiApplication. Every other method here
     * reaches the app's managers through it.
     */
    private MaccabiApplication clearCredentials() {
        return (MaccabiApplication) appContext;
    }


    @Override
    protected void onDetach() {
        // After the base detach handling, navigates to step 1, which restarts the login flow with
        // the current arguments.
        super.onDetach();
        goTo(1, arguments );
    }

    @Override
    protected void onNavigate(int currentStep, int nextStep, boolean userAction, Bundle extras) {
        super.onNavigate(currentStep, nextStep, userAction, extras);

        switch (nextStep) {
            case 1:
                startLoginFlow();
                break;
            case 2:
                if (extras != null) {
                    boolean smsCode = extras.getBoolean("register_with_sms");

                    if (smsCode) {
                        showSmsTokenPopup();
                    } else {
                        pop();
                    }
                }
                break;
        }
    }

    /**
     * An active user needs no login, so the process is completed at once with no result; otherwise
     * the sign-in or registration screen is shown.
     */
    private void startLoginFlow() {
        if (getUser().isActive()) {
            appContext.createProcessManager().completeProcess(null);
        } else {
            openSignup();
        }
    }

    @Override
    protected void updateUser(UserProfile user, boolean isAdmin) {
        super.updateUser(user, isAdmin);

        if (!isAdmin) {
            clearCredentials().createAnalyticsHub().trackEvent("af_login", new HashMap<>());
        }
    }

    /**
     * "signupExtra" is the flag written by startProcess. When it is true, the email registration
     * screen opens directly; otherwise the sign-in screen is shown through applyOptions with debug
     * mode on.
     */
    private void openSignup() {
        boolean isExtra = arguments.getBoolean("signupExtra", false);

        if ( isExtra ) {
            startRegistration(SignUpFragment.RegistrationType.EMAIL);
        } else {
            AppOptions options = new AppOptions();
            options.setDebugMode(true);
            applyOptions(options);
        }
    }

    @Override
    protected void applyOptions(AppOptions options) {
        Stack<Fragment> currentStack = clearCredentials().getCurrentActivity().getFragmentStack();

        if ( currentStack == null ) {
            currentStack = new Stack<>();
        } else if (currentStack == clearCredentials().getScreenNavigator().getTempStack()) {
            clearCredentials().getScreenNavigator().getTempStack().clear();
        }

        if ( options == null ) options = new AppOptions();
        options.setLocationEnabled(false);
        options.setNotificationsEnabled(false);
        appContext.getCurrentActivity().launchFragmentInStack(currentStack, createView(), options);
    }

    @Override
    protected void onRegistrationComplete(SignUpFragment.RegistrationType type, FacebookUser user) {
        // Listeners are notified only after the base class has finished its own completion
        // handling.
        super.onRegistrationComplete(type, user);
        notifyScreenUpdated(type, user);
    }

    @Override
    protected void onRegistrationFailed(SignUpFragment.RegistrationType type, FacebookUser user) {
        // Shows the registration screen again for the same type and user, on the current stack,
        // which is emptied first when it is the temp stack. Unlike applyOptions, a null stack is
        // passed on unchanged.
        Stack<Fragment> currentStack = clearCredentials().getCurrentActivity().getFragmentStack();

        if (currentStack == clearCredentials().getScreenNavigator().getTempStack()) {
            clearCredentials().getScreenNavigator().getTempStack().clear();
        }

        AppOptions options = new AppOptions();
        options.setLocationEnabled(false);
        options.setNotificationsEnabled(false);
        appContext.getCurrentActivity().launchFragmentInStack(currentStack, createRegistrationFragment(type, user), options);
    }

    @Override
    protected SignInFragment unregisterReceivers() {
        LoginScreen screen = new LoginScreen();
        screen.setForgotPasswordListener(new LoginScreen.LoginActionListener() {
            @Override
            public void onFacebookConnect() {
                attachListener();
            }

            @Override
            public void onHaveAccountClick() {
                startRegistration(SignUpFragment.RegistrationType.EMAIL);
            }
        });
        return screen;
    }

    @Override
    protected SignUpFragment createFragment() {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_registration", SignUpFragment.RegistrationType.EMAIL);

        fragment.setListener(new RegistrationFragment.RegistrationActionListener() {
            @Override
            public void onFacebookClick() {
                attachListener();
            }

            @Override
            public void onAddPictureClick() {
                clearCredentials().getCurrentActivity().requestStoragePermissions();
            }

            @Override
            public void onHaveAccountClick() {
                applyOptions(null);
            }

            @Override
            public void onSignUpComplete() {
                clearCredentials().getDeepLinkHandler().handleLink(clearCredentials().getAppConfig().getDeeplinks().getTerms());
            }
        });

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRequestError(BaseResponse.ErrorInfo errorInfo) {
        // Only errors whose id is in the configured throw-to-login list lead to the login popup;
        // all other errors are ignored here.
        if (clearCredentials().getAppConfig().getThrowToLogin().contains(errorInfo.getId())) {
            showLoginPopup(errorInfo.getMessage(), null);
        }
    }

    private void showSmsTokenPopup() {
        // Each text is looked up by key in the translation manager, with a string resource given
        // alongside. A code submitted in the input dialog is checked by sendSmsToken with the
        // dialog's callback.
        TranslationManager translationManager = clearCredentials().createProcessManager().getConfig();
        final String headline = translationManager.resolve("sms_token_headline", R.string.sms_token_headline);
        final String description = translationManager.resolve("sms_token_hint", R.string.sms_token_hint);
        final String errorText = translationManager.resolve("check_sms_token_error", R.string.check_sms_token_error);
        final String postiveBtn = translationManager.resolve("sms_popup_confirmation_btn", R.string.sms_popup_confirmation_btn);
        final String negBtn = translationManager.resolve("sms_popup_close_btn", R.string.sms_popup_close_btn);
        clearCredentials().getDialogManager().showInputDialog(true, headline, 2, errorText, description,
                postiveBtn, negBtn, (callback, code) -> {
            sendSmsToken(callback, code);
        } );
    }

    /**
     * The popup has no header and no cancel handler. Confirming it starts the login process
     * through the application's login flow, which reports step changes to the given step listener.
     */
    void showLoginPopup(String error, final ProcessController.StepListener listener) {
        final TranslationManager translationManager = clearCredentials().createProcessManager().getConfig();
        String loginText = translationManager.resolve("open_login_screen_btn", R.string.open_login_screen_btn);
        String closeText = translationManager.resolve("close_login_popup_btn", R.string.close_login_popup_btn);
        showPopup(0, "", error, loginText, closeText, null, listener);
    }

    private void bindProcessCallback(final ProcessController.StepListener listener, BaseDialog dialog) {
        clearCredentials().getLoginFlow().runLoginProcess(listener);
    }

    void showPopup(int action, String header, String message, String yesText, String noText, final BaseDialog.CancelListener listener, final ProcessController.StepListener l) {
        // Confirming runs bindProcessCallback with the step listener; cancelling calls the cancel
        // listener only when one was given.
        clearCredentials().getDialogManager().showInfoDialog(action, false, false, header, message,
                yesText, noText, dialog -> bindProcessCallback(l, dialog), dialog -> {
            notifyCancelled(listener, dialog);
        });
    }

    private static void notifyCancelled(final BaseDialog.CancelListener listener, BaseDialog dialog) {
        if (listener != null) listener.onCancelledClick(dialog);
    }

    @Override
    protected void onMessage(final String baseUrl) {
        // Opens an email input dialog for password reset, using the same button texts as the SMS
        // popup. The entered address goes to sendEncryptedRequest together with the dialog's
        // callback.
        final TranslationManager translationManager = clearCredentials().createProcessManager().getConfig();
        final String defaultMessage = translationManager.resolve("password_reset_text", R.string.password_reset_text);
        final String defaultHint = translationManager.resolve("password_reset_mail_hint", R.string.password_reset_mail_hint);
        final String errorText = translationManager.resolve("invalid_mail", R.string.invalid_mail);
        final String positiveBtn = translationManager.resolve("sms_popup_confirmation_btn", R.string.sms_popup_confirmation_btn);
        final String negativeBtn = translationManager.resolve("sms_popup_close_btn", R.string.sms_popup_close_btn);
        clearCredentials().getDialogManager().showInputDialog(false,
                defaultMessage, 3, errorText, defaultHint, positiveBtn, negativeBtn, (callback, email) -> {
            sendEncryptedRequest(callback, email);
        });

    }

    /**
     * The email is encrypted before sending. The response or error is passed straight on to the
     * callback when the callback is not null. If encryption or sending throws, the stack trace is
     * printed and the callback is not called.
     */
    private void sendEncryptedRequest(final TypedRequestSender callback, final String email) {
        try {
            final String encrypted = BaseEncryption.getInstance().encrypt(email);
            final RequestOptions options = new RequestOptions(true, true, false);
            sendAuthRequest(encrypted, options, new TypedRequestSender() {
                @Override
                public void sendTyped(String requestID, BaseServerRequest typedRequest, BaseResponse response) {
                    if (callback != null) callback.sendTyped(requestID, typedRequest, response);
                }

                @Override
                public void send(String requestID, BaseServerRequest typedRequest, BaseResponse.ErrorInfo errorInfo) {
                    if (callback != null) callback.send(requestID, typedRequest, errorInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the dialog callback is told first; then the user from the SingleResponse data is
     * stored and marked active, and the flow pops. On error, only the callback is told. The
     * response is cast to SingleResponse, so the request must yield that type.
     */
    private void sendSmsToken(final TypedRequestSender callback, String code) {
        CheckSmsTokenRequest request = new CheckSmsTokenRequest(code, new RequestOptions(true, false, false),
                new TypedRequestSender() {
                    @Override
                    public void sendTyped(String requestID, BaseServerRequest typedRequest, BaseResponse response) {
                        SingleResponse temp = (SingleResponse) response;

                        if (callback != null) {
                            callback.sendTyped(requestID, typedRequest, response);
                        }
                        setUser(temp.getData());
                        MaccabiApplication app = clearCredentials();
                        app.getLoginFlow().getUser().setActive(true);
                        pop();
                    }

                    @Override
                    public void send(String requestID, BaseServerRequest typedRequest, BaseResponse.ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.send(requestID, typedRequest, errorInfo);
                        }
                    }
                });
        clearCredentials().createRequestManager().sendRequest(request);
    }

    /**
     * Starts a login process, not a signup, with empty extras.
     */
    private void runLoginProcess(final ProcessController.StepListener l) {
        startProcess(false, new Bundle(), l);
    }

    /**
     * Writes the signup flag into the extras, creating them when null, so that openSignup can
     * choose between registration and sign-in. Step changes reach the step listener only when it
     * is not null.
     */
    public void startProcess(boolean signup, Bundle extras, final ProcessController.StepListener l) {
        if (extras == null) extras = new Bundle();
        extras.putBoolean("signupExtra", signup);
        MaccabiApplication app = clearCredentials();
        app.createProcessManager().startProcessWithOptions(ProcessController.ProcessType.LOGIN_PROCESS, extras,
                (state, started) ->
                notifyProcessStep(l, state, started)
        );
    }

    private static void notifyProcessStep(final ProcessController.StepListener l, int state, boolean started) {
        if (l != null) l.onProcessStepChanged(state, started);
    }

    /**
     * Shows the edit-profile screen on backStack. Submitting no account acts as a back press.
     * Submitting an account sends a login request; on success the edit screen is popped from
     * backStack and a new user-profile screen is pushed. Errors from that request are ignored.
     */
    private void showMenuPanel() {
        EditUserProfileFragment fragment = new EditUserProfileFragment();
        final BaseActivity appActivity = clearCredentials().getCurrentActivity();
        fragment.setProfileListener(new EditUserProfileFragment.ProfileListener() {
            @Override
            public void onAddPicture() {
                appActivity.requestStoragePermissions();
            }

            @Override
            public void onProfileSubmitted(Account account) {
                if (account == null) {
                    appActivity.onBackPressed();
                } else {
                    sendLoginRequest(account, new TypedRequestSender() {
                        @Override
                        public void sendTyped(String requestID, BaseServerRequest typedRequest, BaseResponse response) {
                            backStack.pop();
                            popBack();
                        }

                        @Override
                        public void send(String requestID, BaseServerRequest typedRequest, BaseResponse.ErrorInfo errorInfo) {

                        }
                    });
                }
            }
        });

        appActivity.launchFragmentInStack(backStack, fragment, new AppOptions(false, true, false));
    }

    /**
     * The profile screen's listener reopens the edit-profile screen, so the two screens alternate
     * on backStack.
     */
    void popBack() {
        UserProfileFragment fragment = new UserProfileFragment();

        fragment.setListener(() -> showMenuPanel());
        clearCredentials().getCurrentActivity().launchFragmentInStack(backStack, fragment, new AppOptions(false, true, false));
    }

    /**
     * Does nothing when the private area is already showing. Otherwise backStack is emptied so the
     * private area becomes its only screen, the keyboard is hidden, and the screen is launched
     * with no requests.
     */
    public void prepareExit() {
        BaseActivity activity = clearCredentials().getCurrentActivity();

        if (activity.getCurrentFragment() instanceof PrivateAreaFragment) {
            return;
        }

        final PrivateAreaFragment fragment = new PrivateAreaFragment();
        fragment.setPrivateAreaListener(new PrivateAreaFragment.PrivateAreaListener() {
            @Override
            public void onFieldClick(String fieldName) {
                clearCredentials().getDeepLinkHandler().handleLink(fieldName);
            }

            @Override
            public void onLoginClick() {
                // The extras ask for a pop with animation. Once the process has started, the
                // activity navigates to the first fragment on its stack, found by its simple class
                // name.
                Bundle config = new Bundle();
                config.putBoolean("pop_with_animation", true);
                startProcess(false, config, (state, started) ->
                onLoginProcessStep(state, started));
            }

            private void onLoginProcessStep(int state, boolean started) {
                if (started) {
                    clearCredentials().getCurrentActivity().navigateToFragment(clearCredentials().getCurrentActivity().
                            getFragmentStack().get(0).getClass().getSimpleName());
                }
            }

            @Override
            public void onBannerClick(String url) {
                clearCredentials().getDeepLinkHandler().handleLink(url);
            }

            @Override
            public void onUserImageClick() {
                popBack();
            }
        });

        AppOptions options = new AppOptions();
        options.setNotificationsEnabled(false);
        options.setLocationEnabled(false);
        options.setDebugMode(true);
        backStack.clear();
        activity.hideCurrentKeyboard();
        activity.launchFragments(backStack, fragment, options, new BaseServerRequest[0]);
    }

    void prepareEnter() {
        final BaseActivity activity = clearCredentials().getCurrentActivity();

        // Does nothing when settings are already showing.
        if (activity.getCurrentFragment() instanceof SettingsFragment) {
            return;
        }

        SettingsFragment fragment = new SettingsFragment();
        AppOptions options = new AppOptions();
        options.setNotificationsEnabled(false);
        options.setLocationEnabled(false);
        options.setDebugMode(true);

        fragment.setListener(new SettingsFragment.SettingsListener() {
            @Override
            public void onNotificationsToggled(boolean sendPush, final RequestSender sender) {
                sendPushSetting(sendPush, sender);
            }

            @Override
            public void onTermsClick() {
                clearCredentials().getDeepLinkHandler().handleLink(clearCredentials().getAppConfig().getDeeplinks().getTerms());
            }

            @Override
            public void onDevEnvironmentClick() {
                clearCredentials().createShareManager().openDeveloperDialog();
            }
        });

        // Settings open on backStack when the private area is current, and on the navigator's
        // detail stack otherwise.
        activity.launchFragmentInStack(activity.getCurrentFragment() instanceof PrivateAreaFragment ? backStack : clearCredentials().getScreenNavigator().getDetailStack(), fragment, options);
    }

    private void sendPushSetting(boolean enable, final RequestSender sender) {
        clearCredentials().createRequestManager().sendRequest(buildPushRequest(enable, sender));
    }

    /**
     * Sends one setting, keyed "pushArr[1]", carrying the toggle value. On success, the push flow
     * is marked ready according to whether the response has push types, then started or stopped to
     * match. The sender is told only about errors.
     */
    private SetNotificationSettingsRequest buildPushRequest(boolean enable, final RequestSender sender) {
        HashMap<String, Boolean> settings = new HashMap<>();
        settings.put("pushArr[1]", enable);
        final SetNotificationSettingsRequest request = new SetNotificationSettingsRequest(settings, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestID, BaseServerRequest typedRequest, BaseResponse response) {
                NotificationTypesResponse settingsResponse = (NotificationTypesResponse) response;
                boolean pushEnabled = settingsResponse.getNotificationTypes().hasPushTypes();
                ((MaccabiApplication) appContext).getPushFlow().setPushReady(pushEnabled);

                if (pushEnabled) {
                    clearCredentials().getPushFlow().start();
                } else {
                    clearCredentials().getPushFlow().stop();
                }
            }

            @Override
            public void send(String requestID, BaseServerRequest typedRequest, BaseResponse.ErrorInfo errorInfo) {
                if (sender != null) {
                    sender.send(requestID, typedRequest, errorInfo);
                }
            }
        });

        return request;
    }

    /**
     * Each choice stores the "show_rate_us_popup" preference as a string and closes the dialog.
     * Rating and declining store "false", and rating also opens the store link; remind-later
     * stores "true".
     */
    public void prepareLeave() {
        final RateUsDialog dialog = new RateUsDialog();

        dialog.setListener(new RateUsDialog.RateUsListener() {
            @Override
            public void onRateUs() {
                clearCredentials().getPreferences().put("rate_us_file_name", "show_rate_us_popup", "false");
                clearCredentials().getDeepLinkHandler().handleLink(clearCredentials().getAppConfig().getMobileStoreLink());
                dialog.dismiss();
            }

            @Override
            public void onRemindLater() {
                clearCredentials().getPreferences().put("rate_us_file_name", "show_rate_us_popup", "true");
                dialog.dismiss();
            }

            @Override
            public void onNoThanks() {
                clearCredentials().getPreferences().put("rate_us_file_name", "show_rate_us_popup", "false");
                dialog.dismiss();
            }
        });
        appContext.getCurrentActivity().showDialog(dialog);
    }

    /**
     * Starts a login process whose extras name LoginScreen as the fragment to go back to. It then
     * shows the reset dialog with the same bundle, which by then also holds signupExtra as false.
     * An entered code goes to verifySmsCode together with baseUrl.
     */
    void saveEmailDialog(final String baseUrl) {
        Bundle extras = new Bundle();
        extras.putString("fragment_name_to_back", LoginScreen.class.getSimpleName());
        startProcess(false, extras, (state, started) ->
        onLoginResult(state, started));
        final ResetPasswordDialog dialog = new ResetPasswordDialog();
        dialog.setListener(code -> verifySmsCode(baseUrl, dialog, code));
        appContext.getCurrentActivity().showDialogWithArgs(dialog, extras);
    }

    private void onLoginResult(int state, boolean started) {
        // Once the process has started, the current activity is cast to MainActivity and its
        // locale is reapplied, so the activity must be a MainActivity.
        if (started) {
            MaccabiApplication app = clearCredentials();
            MainActivity mainActivity = (MainActivity) app.getCurrentActivity();
            mainActivity.applyLocale();
        }
    }

    private void verifySmsCode(String baseUrl, final ResetPasswordDialog dialog, String code) {
        // The code is encrypted and sent together with baseUrl. The dialog is dismissed only when
        // neither step throws; otherwise the stack trace is printed and the dialog stays open.
        try {
            final String encrypted = BaseEncryption.getInstance().encrypt(code);
            submitCredentials(encrypted, baseUrl);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitCredentials(String username, String password) {
        clearCredentials().createRequestManager().sendRequest(buildCredentialsRequest(username, password));
    }

    /**
     * The restore request carries the two values in the order given. Both response callbacks do
     * nothing, so the outcome is not acted on.
     */
    private RestorePasswordRequest buildCredentialsRequest(String username, String password) {
        return new RestorePasswordRequest(username, password, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestID, BaseServerRequest typedRequest, BaseResponse response) {
                // Nothing to do here
            }

            @Override
            public void send(String requestID, BaseServerRequest typedRequest, BaseResponse.ErrorInfo errorInfo) {
                // No error to handle
            }
        });
    }

    /**
     * Returns the backStack object itself, so changes made by the caller affect this flow's
     * screens.
     */
    Stack<Fragment> getBackStackRef() {
        return backStack;
    }

}
