/*
 * Abstract sign-in form that finds the email and password fields, the continue button and the
 * forgot-password link on the first view. Each of these is bound through FormBinder with the
 * process config. The resource entry name of any missing view is recorded, and if any are missing
 * the fragment pops itself and the login manager is shown which ids are absent. Submitting strips
 * all whitespace from the email and passes both texts to the sign-in listener. The forgot link
 * passes the email to the forgot-password listener. Both listeners are optional and are set from
 * outside.
 */
package il.co.calrivia.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.ui.FormBinder;
import il.co.calrivia.widgets.InManageButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SignInFragment extends FormFragment {

    private EditTextFormView emailField;
    private EditTextFormView passwordField;

    protected InManageButton continueButton;
    private TextView forgotPasswordView;

    private LoginManager.SignInListener signInListener;
    private LoginManager.ForgotPasswordListener forgotPasswordListener;

    /**
     * Filled by the find methods during the first view and read by reportMissingViews right after.
     */
    private final List<String> missingViewNames = new ArrayList<>();

    @Override
    protected void initViews(View rootView) {
        if (isFirstView()) {
            // Each find method assigns the field itself and then returns the FormBinder result,
            // which is stored over it, so the field ends up holding what FormBinder returns, or
            // null if the view is missing.
            emailField = findEmailField(rootView);
            passwordField = findPasswordField(rootView);
            continueButton = findContinueButton(rootView);

            forgotPasswordView = findForgotPasswordView(rootView);

            // The subclass binds its own views after the standard ones are in place, and before
            // missing views are reported.
            bindViews(rootView);

            reportMissingViews();
        }
    }

    @Override
    protected void setupListeners() {
        // Listener wiring happens only once because the root view is kept between onCreateView
        // calls.
        if (isFirstView()) {
            forgotPasswordView.setOnClickListener(forgotClickListener);
            bindListeners();
        }
    }

    private void reportMissingViews() {
        if (!missingViewNames.isEmpty()) {
            // The fragment is popped before the login manager is told which view ids were missing,
            // passing this class's simple name along.
            getApp().getCurrentActivity().popFragment();
            getApp().createLoginManager().showMissingIds(missingViewNames, getSimpleClassName());
        }
    }

    public abstract void bindViews(View view);

    public abstract void bindListeners();

    @Override
    protected View getContinueButton() {
        return continueButton;
    }

    @Override
    protected void collectFields(@NonNull Collection<SessionProvider> fields) {
        // The email field is added before the password field, so validation visits them in that
        // order.
        fields.add(emailField);
        fields.add(passwordField);
    }

    // Findings -------------------------------------------------------------------------------------------------------

    private EditTextFormView findEmailField(View rootView) {
        emailField = rootView.findViewById(R.id.vEmail);
        if (emailField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }

        return FormBinder.bindLoginEmail(getApp().createProcessManager().getConfig(), emailField);
    }

    private EditTextFormView findPasswordField(View rootView) {
        passwordField = rootView.findViewById(R.id.vPassword);
        if (passwordField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }

        return FormBinder.bindLoginPassword(getApp().createProcessManager().getConfig(), passwordField);
    }

    private InManageButton findContinueButton(View rootView) {
        continueButton = rootView.findViewById(R.id.btnContinue);
        if (continueButton == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.btnContinue));
            return null;
        }

        InManageButton boundContinueButton = FormBinder.
                bindRegisterButton(getApp().createProcessManager().getConfig(), continueButton);

        return boundContinueButton;
    }

    private TextView findForgotPasswordView(View rootView) {
        forgotPasswordView = rootView.findViewById(R.id.tvForgotPassword);
        if (forgotPasswordView == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.tvForgotPassword));
            return null;
        }

        return FormBinder.
                bindForgotPassword(getApp().createProcessManager().getConfig(), forgotPasswordView);
    }

    // API ------------------------------------------------------------------------------------------------------------

    @Override
    protected void submitForm() {
        // Called by FormFragment only after validateFields returns true; no login callback is
        // passed.
        signIn(emailField.getText(), passwordField.getText(), null);
    }

    private void signIn(@NonNull String emailText, @NonNull String passwordText,
                        @Nullable LoginManager.LoginCallback callback) {
        if (signInListener != null) {
            signInListener.onSignInUser(emailText.replaceAll("\\s", ""), passwordText, callback);
        }
    }

    private void requestPasswordReset(@NonNull String emailText) {
        if (forgotPasswordListener != null) {
            forgotPasswordListener.onForgotPassword(emailText);
        }
    }

    // Public ---------------------------------------------------------------------------------------------------------

    public void setSignInListener(LoginManager.SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    public void setForgotPasswordListener(LoginManager.ForgotPasswordListener forgotPasswordListener) {
        this.forgotPasswordListener = forgotPasswordListener;
    }

    // Misc. ----------------------------------------------------------------------------------------------------------

    private final View.OnClickListener forgotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only for the forgot-password view; the email text is sent as typed, without
            // stripping whitespace.
            if (v.getId() == forgotPasswordView.getId()) {
                requestPasswordReset(emailField.getText());
            }
        }
    };
}
