/*
 * Manages the signed-in user for the login flow. It holds the current UserProfile, notifies
 * UserListener instances when it changes, and builds the server requests for sign-in, sign-up,
 * password restore, profile edit and logout. Stored credentials are read by prepareEnter and
 * written by saveCredentials and saveEmail under the TAG scope. Each login or sign-up request
 * passes through prepareRequest, and response handlers save credentials, replace the user through
 * setUser and report through handleResult. markFinished must run before addListener or setUser,
 * because it creates the listener set and registers the session listener.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.dialogs.MissingIdsDialog;
import il.co.calrivia.fragments.SignInFragment;
import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.fragments.SignUpFragment.RegistrationType;
import il.co.calrivia.interfaces.ConfigProvider;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.DataResponse;
import il.co.calrivia.model.FormResponse;
import il.co.calrivia.model.ItemResponse;
import il.co.calrivia.server_requests.AddUserServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.EditUserServerRequest;
import il.co.calrivia.server_requests.LoginServerRequest;
import il.co.calrivia.server_requests.LogoutServerRequest;
import il.co.calrivia.server_requests.RequestOptions;
import il.co.calrivia.server_requests.RestorePasswordRequest;
import il.co.calrivia.ui.DeviceInfo;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.user.Account;
import il.co.calrivia.user.FacebookUser;
import il.co.calrivia.user.UserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager extends BackStackEntry implements ConfigProvider {

    /**
     * Shared lazily created instance; start() clears it so the next getInstance call builds a new
     * manager.
     */
    protected static LoginManager instance;

    public static final String TAG = "o";
    /**
     * Never handed out as null: getUser replaces null with a fresh profile from getConfig.
     */
    private UserProfile currentUser;
    /**
     * Created in markFinished; addListener and prepareExit dereference it, so they depend on
     * markFinished having run first.
     */
    private Set<UserListener> listeners;
    /**
     * Request captured by the session listener, and resent at most once by popBack.
     */
    private BaseServerRequest pendingResponse;
    private List<Object> pendingItems;
    private Set<Object> pendingObjects;

    protected LoginManager(BaseApplication app) {
        super(app);
    }

    /**
     * Returns the existing instance when there is one, and the app argument is ignored in that
     * case; only the first call after start() uses it.
     */
    public static LoginManager getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new LoginManager(app);
        }
        return instance;
    }

    @Override
    public UserProfile getConfig() {
        return new UserProfile();
    }

    @Override
    public void start() {
        instance = null;
    }

    @Override
    public int getStartStep() {
        return 1;
    }

    @Override
    public int getResumeStep() {
        return 3;
    }

    @Override
    public ProcessController.ProcessType getFlowType() {
        return ProcessController.ProcessType.LOGIN_PROCESS;
    }

    @Override
    public void markFinished() {
        super.markFinished();
        currentUser = null;
        listeners = new HashSet<UserListener>();
        pendingItems = new ArrayList<Object>();
        pendingObjects = new HashSet<Object>();

        appContext.createRequestManager().setSessionListener(sessionListener);
    }

    public void addListener(UserListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserListener listener) {
        listeners.remove(listener);
    }

    /**
     * On a session event, the triggering request is kept and the process manager is told to run
     * the login process; the request is resent later by popBack if that process is left
     * unauthenticated.
     */
    private final Environment2.SessionListener sessionListener = new Environment2.SessionListener() {
        @Override
        public void onSession(int errorId, BaseServerRequest response) {
            pendingResponse = response;
            appContext.createProcessManager().onEvent(ProcessController.ProcessType.LOGIN_PROCESS);
        }
    };

    @Override
    protected void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onLeave(boolean authenticated, Bundle savedInstanceState) {
        super.onLeave(authenticated, savedInstanceState);
        if (!authenticated) {
            popBack();
        }
    }

    private void popBack() {
        // Clearing after sending ensures the same request is replayed only once.
        if (pendingResponse != null) {
            appContext.createRequestManager().sendRequest(pendingResponse);
            pendingResponse = null;
        }
    }

    public UserProfile getUser() {
        if (currentUser == null) {
            currentUser = getConfig();
        }
        return currentUser;
    }

    /**
     * A null profile is turned into a fresh empty one before listeners are told, so onUserUpdated
     * never receives null.
     */
    public void setUser(UserProfile profile) {
        this.currentUser = profile;
        if (profile == null) {
            this.currentUser = getUser();
        }
        prepareExit();
    }

    private void prepareExit() {
        for (UserListener listener : listeners) {
            listener.onUserUpdated(currentUser);
        }
    }

    /**
     * The force flag is not consulted; every call simply replaces the user and notifies listeners.
     */
    protected void updateUser(UserProfile newUser, boolean force) {
        setUser(newUser);
    }

    /**
     * Success needs both a non-null user and isActive() true; anything else, including a sign-in
     * whose user came back inactive, goes to onError with the given message. Example: a response
     * with registerWithSms true yields an inactive user, so the callback gets onError("") and
     * codes "" leave credentials in place. A null callback skips everything, including the
     * credential drop.
     */
    private void handleResult(LoginCallback callback, UserProfile user, String error, String errorCode) {
        if (callback != null) {
            if (user != null && user.isActive()) {
                callback.onSuccess(user);
            }
            else {
                // Error codes 170 and 171 drop the stored credentials
                if (errorCode.equals("170") || errorCode.equals("171")) {
                    clearCredentials();
                }
                callback.onError(error);
            }
        }
    }

    public void loginWithStoredCredentials(LoginCallback login) {
        // Order of checks: an already active user succeeds at once. Stored email and password
        // trigger a silent login. A stored Facebook type logs in only when
        // AccessToken.getCurrentAccessToken() is non-null. In any other case the inactive user goes
        // to handleResult, so the callback gets onError with an empty message.
        Account account = prepareEnter();
        if (getUser().isActive()) {
            handleResult(login, getUser(), "", "");
        }
        else if (account.getEmail() != null && account.getPictureUrl() != null) {
            sendLogin(account, login);
        }
        else if (account.getLoginType() != null && account.getLoginType() == RegistrationType.FACEBOOK) {
            if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                account.setUserId(com.facebook.AccessToken.getCurrentAccessToken().getUserId());
                sendLogin(account, login);
            } else {
                handleResult(login, getUser(), "", "");
            }
        }
        else {
            handleResult(login, getUser(), "", "");
        }
    }

    /**
     * Rebuilds an Account from stored values. The login type is stored as an enum ordinal: -1
     * means no type, and any other value indexes RegistrationType.values(); for example, a stored
     * "0" selects values()[0].
     */
    private Account prepareEnter() {
        String email = appContext.getStoredValue(TAG, "user_email");
        String password = appContext.getStoredValue(TAG, "password");
        int ordinal = NumberParser.parseInt(appContext.getStoredValue(TAG, "facebook"));
        RegistrationType registrationType = ordinal != -1 ? RegistrationType.values()[ordinal] : null;

        Account account = new Account();
        account.setEmail(email);
        account.setPictureUrl(password);
        account.setLoginType(registrationType);
        return account;
    }

    private void sendLogin(Account account, LoginCallback login) {
        // Marking the account active makes prepareRequest skip encryption, so the stored email and
        // password are sent exactly as stored.
        account.setActive(true);
        RequestOptions options = new RequestOptions(false, false);
        options.setShowLoader(false);
        // The last argument is resume = true, which separates this silent login from sendRequest's
        // interactive one. The options hide the loader.
        appContext.createRequestManager().sendRequest(buildSignInRequest(account, options, login, true));
    }

    /**
     * Uses default RequestOptions and a non-resume sign-in request.
     */
    private void sendRegistration(Account account, LoginCallback login) {
        sendRequest(account, new RequestOptions(), login);
    }

    private void sendRequest(Account account, RequestOptions options, LoginCallback login) {
        appContext.createRequestManager().sendRequest(buildSignInRequest(account, options, login, false));
    }

    private final FacebookLoginController.FacebookLoginListener facebookListener = new FacebookLoginController.FacebookLoginListener() {
        // With a token, the Facebook profile becomes an Account, the gender is copied onto the
        // current user, and a sign-in is sent. Without a token, registration is reported as
        // failed. In both cases this listener unregisters itself; onLoginFailed does nothing, so
        // after a failure it stays registered.
        @Override
        public void onLoginSucceeded(final FacebookUser user) {
            if (user.getToken() != null) {
                Account account = new Account();
                account.populateFrom(user);

                applyFacebookData(user);
                sendRequest(account, new RequestOptions(true, false, false), new LoginCallback() {
                    @Override
                    public void onSuccess(UserProfile user) {
                        Logger.logError("");
                    }

                    @Override
                    public void onError(String failureMessage) {
                        // A failed Facebook sign-in counts as a registration failure only when the
                        // sign-in screen is showing; from any other screen it is treated as a
                        // completed registration.
                        if (appContext.getCurrentActivity().getCurrentFragment() instanceof SignInFragment) {
                            onRegistrationFailed(RegistrationType.FACEBOOK, user);
                        }
                        else {
                            onRegistrationComplete(RegistrationType.FACEBOOK, user);
                        }
                    }
                });
            } else {
                onRegistrationFailed(RegistrationType.FACEBOOK, user);
            }
            appContext.createFacebookLoginController().removeListener(this);
        }

        @Override
        public void onLoginFailed() {
        }
    };

    private void applyFacebookData(FacebookUser user) {
        getUser().setGender(user.getGender());
    }

    protected SignInFragment createView() {
        return createSignInFragment((LoginCallback) null);
    }

    /**
     * Wires the fragment's sign-in and forgot-password actions back to this manager; the outer
     * login callback is captured and handed to loginWithCredentials.
     */
    private SignInFragment createSignInFragment(final LoginCallback login) {
        final LoginManager manager = this;
        SignInFragment fragment = unregisterReceivers();
        fragment.setSignInListener(new SignInListener() {
            @Override
            public void onSignInUser(String email, String password, LoginCallback loginCallback) {
                manager.loginWithCredentials(login, email, password, loginCallback);
            }
        });
        fragment.setForgotPasswordListener(new ForgotPasswordListener() {
            @Override
            public void onForgotPassword(String email) {
                manager.onMessage(email);
            }
        });
        return fragment;
    }

    protected SignInFragment unregisterReceivers() {
        return null;
    }

    /**
     * The account is not marked active, so prepareRequest encrypts the typed email and password
     * before sending. The result goes to the fragment's loginCallback.
     */
    private void loginWithCredentials(LoginCallback login, String username, String password, LoginCallback loginCallback) {
        Account account = new Account();
        account.setEmail(username);
        account.setPictureUrl(password);
        sendRegistration(account, loginCallback);
    }

    protected void onMessage(String email) {
    }

    protected void startRegistration(RegistrationType registrationType) {
        onRegistrationFailed(registrationType, null);
    }

    protected void onRegistrationFailed(RegistrationType registrationType, FacebookUser fbUser) {

    }

    protected SignUpFragment createFragment() {
        return null;
    }

    /**
     * Passes the registration type, and the Facebook user when present, as fragment arguments.
     * Terms acceptance routes to onSignUpFinished, and sign-up submission routes to showSignUp.
     */
    protected SignUpFragment createRegistrationFragment(RegistrationType registrationType, FacebookUser fbUser) {
        final LoginManager login = this;
        SignUpFragment fragment = createFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_registration", registrationType);
        if (fbUser != null) {
            args.putSerializable("key_registration_fb", fbUser);
        }
        fragment.setArguments(args);
        fragment.setTermsListener(new TermsListener() {
            @Override
            public void onReadTermsOfUse(Account account) {
                login.onSignUpFinished(account);
            }
        });
        fragment.setSignUpListener(new SignUpListener() {
            @Override
            public void onSignUpUser(Account account) {
                login.showSignUp(account);
            }
        });
        return fragment;
    }

    private void showSignUp(Account account) {
        // Sent with a null callback, so handleResult in the sign-up response does nothing and only
        // the user update, pop and SMS hook take effect.
        appContext.createRequestManager().sendRequest(buildFacebookSignUp(account, null));
    }

    private void onSignUpFinished(Account account) {

    }

    public void sendAuthRequest(String email, RequestOptions options, TypedRequestSender sender) {
        appContext.createRequestManager().sendRequest(buildPasswordRequest(email, options, sender));
    }

    public void sendLoginRequest(Account account, TypedRequestSender typed) {
        appContext.createRequestManager().sendRequest(buildFacebookSignIn(account, new RequestOptions(true, true), typed));
    }

    /**
     * On success the returned form becomes the user, but it keeps the current user's active flag
     * so editing a profile cannot log the user in or out. On error, setUser(getUser()) re-notifies
     * listeners with the unchanged user. Both paths then forward to the caller's sender when one
     * is given.
     */
    private EditUserServerRequest buildFacebookSignIn(Account account, RequestOptions options, final TypedRequestSender typed) {
        EditUserServerRequest request = new EditUserServerRequest(account, options, this, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestId, BaseServerRequest originalRequest, BaseResponse response) {
                UserProfile user = ((FormResponse) response).getForm();
                user.setActive(getUser().isActive());
                setUser(user);

                if (typed != null) {
                    typed.sendTyped(requestId, originalRequest, response);
                }
            }

            @Override
            public void send(String requestId, BaseServerRequest originalRequest, BaseResponse.ErrorInfo error) {
                setUser(getUser());
                if (typed != null) {
                    typed.send(requestId, originalRequest, error);
                }
            }
        });
        // Caching is turned off so every profile edit reaches the server.
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected void onNavigate(int from, int to, boolean forward, Bundle args) {
        super.onNavigate(from, to, forward, args);
    }

    private AddUserServerRequest buildFacebookSignUp(Account account, final LoginCallback login) {
        prepareRequest(account);
        // Runs prepareRequest before construction, so the account is encrypted and carries device
        // data when the request is built.
        return new AddUserServerRequest(account, new RequestOptions(true, false, false), this, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestId, BaseServerRequest originalRequest, BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                // Credentials are stored before the user changes, so listeners reacting to setUser
                // already find them saved.
                saveCredentials(dataResponse.getItem());

                UserProfile newUser = dataResponse.getForm();

                RegistrationType loginType = dataResponse.getItem().getLoginType();
                // The Facebook flag comes from the login type the server echoed back, not from
                // local storage.
                newUser.setFacebookUser(loginType != null && loginType == RegistrationType.FACEBOOK);
                setUser(newUser);

                handleResult(login, newUser, "", "");

                Bundle extras = new Bundle();
                extras.putBoolean("register_with_sms", dataResponse.isRegisterWithSms());
                // The pop extras carry registerWithSms so the next screen can choose an SMS step.
                requestPop(extras);

                onSmsToggled(dataResponse.isRegisterWithSms());
            }

            @Override
            public void send(String requestId, BaseServerRequest originalRequest, BaseResponse.ErrorInfo error) {
                onRequestError(error);
            }
        });
    }

    protected void onRequestError(BaseResponse.ErrorInfo error) {
    }

    private void onSmsToggled(boolean smsRegister) {

    }

    private void onSmsChanged(boolean smsRegister) {

    }

    /**
     * A null account stores nothing. For Facebook, only the type ordinal is kept and the password
     * and email just saved are removed, so the next loginWithStoredCredentials takes the Facebook
     * branch. Other types keep the email and the password taken from the picture-URL field.
     */
    private void saveCredentials(Account account) {
        if (account == null) {
            return;
        }

        RegistrationType loginType = account.getLoginType();
        saveEmail(account.getEmail());
        if (loginType == RegistrationType.FACEBOOK) {
            appContext.updateValue(TAG, "facebook", "" + loginType.ordinal());
            appContext.removeValue(TAG, "password");
            appContext.removeValue(TAG, "user_email");
        } else {
            appContext.updateValue(TAG, "password", account.getPictureUrl());
        }
    }

    /**
     * The resume flag goes to the server request: true for silent stored-credential logins, false
     * for typed ones.
     */
    private LoginServerRequest buildSignInRequest(Account account, RequestOptions options, final LoginCallback login, final boolean resume) {
        prepareRequest(account);
        LoginServerRequest request = new LoginServerRequest(account, resume, options, this, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestId, BaseServerRequest originalRequest, BaseResponse response) {
                ItemResponse item = (ItemResponse) response;
                saveCredentials(item.getItem());

                UserProfile newUser = item.getForm();
                // An SMS registration step leaves the user inactive, which makes handleResult
                // report onError instead of onSuccess.
                newUser.setActive(!item.isRegisterWithSms());

                String storedValue = appContext.getStoredValue(TAG, "facebook");
                // The Facebook flag is read back after saveCredentials, so it reflects the type
                // just stored; an empty stored value counts as not Facebook.
                newUser.setFacebookUser(storedValue != null && !storedValue.isEmpty());
                // The callback is notified before updateUser, so listeners learn of the new user
                // only after the caller's callback has run.
                handleResult(login, newUser, "", "");
                updateUser(newUser, item.getItem().isActive());

                Bundle extras = new Bundle();
                extras.putBoolean("register_with_sms", item.isRegisterWithSms());
                requestPop(extras);

                onSmsChanged(item.isRegisterWithSms());
            }

            @Override
            public void send(String requestId, BaseServerRequest originalRequest, BaseResponse.ErrorInfo error) {
                // The numeric error id is passed as a string so handleResult can match "170" or
                // "171" and clear stored credentials.
                handleResult(login, getUser(), error.getContent(), "" + error.getId());
            }
        });
        request.setShouldCache(false);
        return request;
    }

    private void prepareRequest(Account account) {
        // Active accounts hold values that are already stored in sendable form and are sent
        // unchanged. If encryption throws, the stack trace is printed and the request continues
        // with whatever fields were set.
        if (!account.isActive()) {
            try {
                account.setEmail(BaseEncryption.getInstance().encrypt(account.getEmail()));
                account.setPictureUrl(BaseEncryption.getInstance().encrypt(account.getPictureUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Extra account fields are filled with device and session data: the GCM registrar config,
        // the device id, the advertising id and the current navigation label.
        account.setPhone(appContext.createGcmRegistrar().getConfig());
        account.setCity(DeviceInfo.getDeviceId(appContext));
        account.setAddress(appContext.getAdvertisingId());
        account.setWebsite(appContext.getNavigationState().getLabel());

        // The Facebook token is attached only when a Facebook session exists; otherwise the
        // account keeps whatever token it already had.
        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
            account.setToken(com.facebook.AccessToken.getCurrentAccessToken().getToken());
        }
    }

    private RestorePasswordRequest buildPasswordRequest(final String email, RequestOptions options, final TypedRequestSender sender) {
        // On success the email is encrypted and saved before the caller is notified; if encryption
        // throws, the caller's sendTyped is never called. Errors pass straight through to the
        // sender.
        return new RestorePasswordRequest(email, options, new TypedRequestSender() {
            @Override
            public void sendTyped(String requestId, BaseServerRequest originalRequest, BaseResponse response) {
                try {
                    String encryptEmail = BaseEncryption.getInstance().encrypt(email);
                    saveEmail(encryptEmail);
                    if (sender != null) {
                        sender.sendTyped(requestId, originalRequest, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void send(String requestId, BaseServerRequest originalRequest, BaseResponse.ErrorInfo error) {
                if (sender != null) {
                    sender.send(requestId, originalRequest, error);
                }
            }
        });
    }

    private void saveEmail(String email) {
        // This writes through getPreferences, while saveCredentials uses updateValue and
        // removeValue on appContext for the other keys.
        appContext.getPreferences().put(TAG, "user_email", email);
    }

    public void sendLogout() {
        appContext.createRequestManager().sendRequest(prepareLeave());
    }

    private LogoutServerRequest prepareLeave() {
        // Success and failure both end the session locally, so logout completes even when the
        // server request fails.
        return new LogoutServerRequest(new TypedRequestSender() {
            @Override
            public void sendTyped(String requestId, BaseServerRequest originalRequest, BaseResponse response) {
                logOut();
            }

            @Override
            public void send(String requestId, BaseServerRequest originalRequest, BaseResponse.ErrorInfo error) {
                logOut();
            }
        });
    }

    public void showMissingIds(List<String> ids, String missingIdsClass) {
        MissingIdsDialog missingIdsDialog = new MissingIdsDialog();
        Bundle extras = new Bundle();
        // The ids are copied into an ArrayList because the Bundle stores string lists only in that
        // type.
        extras.putStringArrayList("missingIdsExtra", new ArrayList<String>(ids));
        extras.putString("missingIdsClassExtra", missingIdsClass);
        missingIdsDialog.setArguments(extras);
        appContext.getCurrentActivity().showDialog(missingIdsDialog);
    }

    private void logOut() {
        // Credentials are cleared before the restart so the restarted app finds no stored login.
        clearCredentials();
        appContext.restartApp();
    }

    /**
     * All three credential keys are removed, and setUser(null) replaces the user with a fresh
     * inactive profile and notifies listeners.
     */
    private void clearCredentials() {
        appContext.getPreferences().remove(TAG, "user_email");
        appContext.getPreferences().remove(TAG, "password");
        appContext.getPreferences().remove(TAG, "facebook");
        setUser((UserProfile) null);
    }

    protected void applyOptions(AppOptions options) {
    }

    public interface TermsListener {
        void onReadTermsOfUse(Account account);
    }

    public interface SignInListener {
        void onSignInUser(String username, String password, LoginCallback loginCallback);
    }

    public interface SignUpListener {
        void onSignUpUser(Account account);
    }

    public interface ForgotPasswordListener {
        void onForgotPassword(String email);
    }

    protected void onRegistrationComplete(RegistrationType registrationType, FacebookUser user) {

    }

    public interface UserListener {
        void onUserUpdated(UserProfile user);
    }

    /**
     * Receives the outcome of a login attempt. handleResult calls exactly one of these methods, or
     * neither when the callback is null.
     */
    public interface LoginCallback {
        void onSuccess(UserProfile user);
        void onError(String failureMessage);
    }

    protected void attachListener() {
        // Registers the Facebook listener before asking the controller for its config, so a login
        // result produced by that call is not missed.
        appContext.createFacebookLoginController().addListener(facebookListener);
        appContext.createFacebookLoginController().getConfig();
    }

}
