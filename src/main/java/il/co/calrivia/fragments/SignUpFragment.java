/*
 * Abstract registration form for email or Facebook sign-up. The registration type and Facebook
 * profile are read from a bundle under "key_registration" and "key_registration_fb", either by
 * restoreState before views are built or by restoreSavedState afterwards. The type decides whether
 * the password fields are shown, collected and compared. On the first view every field is found
 * and bound through FormBinder, and the Facebook data is passed to the name and email binders.
 * Missing required views are reported, and the terms checkbox gets clickable linked text.
 * Submitting builds an Account from the fields and passes it to the sign-up listener, while the
 * terms link passes the current Account to the terms listener.
 */
package il.co.calrivia.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.ui.FormBinder;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.Account;
import il.co.calrivia.user.FacebookUser;
import il.co.calrivia.validation.InputValidators;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SignUpFragment extends FormFragment {

    private EditTextFormView firstNameField;
    private EditTextFormView lastNameField;
    private EditTextFormView phoneField;
    private EditTextFormView emailField;
    private EditTextFormView passwordField;
    /**
     * Protected, unlike the other fields, so subclasses can reach the confirm field directly.
     */
    protected EditTextFormView confirmPasswordField;

    private CompoundBtnFormView termsCheckbox;
    private CompoundBtnFormView adsCheckbox;

    private InManageTextView overallMessageView;
    protected InManageButton continueButton;

    /**
     * Null until a bundle supplies it. Null is handled like FACEBOOK when setting password
     * visibility, and like any non-EMAIL type in collectFields and isFormConsistent.
     */
    private RegistrationType registrationType;

    private LoginManager.SignUpListener signUpListener;
    private LoginManager.TermsListener termsListener;

    /**
     * Starts as an empty Account on the first view so the terms handlers have an object to update
     * and pass on; submitForm replaces it with a filled Account.
     */
    private Account signUpData;
    private FacebookUser facebookData;

    private final List<String> missingViewNames = new ArrayList<>();

    @Override
    protected void restoreState(Bundle restoredBundle) {
        super.restoreState(restoredBundle);

        // BaseFragment.onCreateView calls this before initViews, so the type is known when
        // password visibility is set. It may run twice, once for the arguments and once for the
        // cached bundle, and getSerializable returns null for a missing key. So a second bundle
        // without these keys resets both values to null.
        registrationType = (RegistrationType) restoredBundle.getSerializable("key_registration");
        facebookData = (FacebookUser) restoredBundle.getSerializable("key_registration_fb");
    }

    @Override
    protected void initViews(View rootView) {
        if (isFirstView()) {
            // Created before the terms checkbox is set up, because its link and change handler use
            // this object.
            signUpData = new Account();

            firstNameField = findFirstNameField(rootView);
            lastNameField = findLastNameField(rootView);
            phoneField = findPhoneField(rootView);
            emailField = findEmailField(rootView);
            passwordField = findPasswordField(rootView);
            confirmPasswordField = findConfirmPasswordField(rootView);
            // Each checkbox is set up right after it is found, and setup returns early when the
            // checkbox is absent.
            termsCheckbox = findTermsCheckbox(rootView);
            setupTermsCheckbox();
            adsCheckbox = findAdsCheckbox(rootView);
            setupAdsCheckbox();
            overallMessageView = findOverallMessageView(rootView);
            continueButton = findContinueButton(rootView);

            bindViews(rootView);

            // Reported after bindViews so the subclass sees the standard views first; a missing
            // view ends the process and lists the missing ids.
            reportMissingViews();

            if (overallMessageView != null) {
                overallMessageView.setVisibility(View.INVISIBLE);
            }

            // Only EMAIL registration shows the password and confirm fields; FACEBOOK or a null
            // type hides them.
            if (registrationType == RegistrationType.EMAIL) {
                passwordField.setVisibility(View.VISIBLE);
                confirmPasswordField.setVisibility(View.VISIBLE);
            } else {
                passwordField.setVisibility(View.GONE);
                confirmPasswordField.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupListeners() {
        // With any required view missing no listeners are attached, including the subclass's
        // bindListeners.
        if (!missingViewNames.isEmpty()) {
            return;
        }

        if (isFirstView()) {
            if (termsCheckbox != null) {
                // Toggling the box updates the Account, while tapping its text opens the terms
                // through the terms listener.
                termsCheckbox.getCompoundButton().setOnCheckedChangeListener(this::onTermsCheckedChanged);
                termsCheckbox.getTvText().setOnClickListener(this::onReadTermsClicked);
            }

            bindListeners();
        }
    }

    @Override
    public void restoreSavedState(Bundle state) {
        super.restoreSavedState(state);

        registrationType = (RegistrationType) state.getSerializable("key_registration");
        facebookData = (FacebookUser) state.getSerializable("key_registration_fb");

        // Runs after the views exist, so for Facebook it hides the password fields again and
        // re-binds first name, last name and email with the newly restored Facebook data.
        if (registrationType == RegistrationType.FACEBOOK) {
            passwordField.setVisibility(View.GONE);
            confirmPasswordField.setVisibility(View.GONE);
            FormBinder.bindLastName(getApp().createProcessManager().getConfig(), this.lastNameField, facebookData);
            FormBinder.bindFirstName(getApp().createProcessManager().getConfig(), this.firstNameField, facebookData);
            FormBinder.bindEmail(getApp().createProcessManager().getConfig(), this.emailField, facebookData);
        }
    }

    private void setupTermsCheckbox() {
        if (termsCheckbox == null) {
            return;
        }

        TranslationManager localizer = getApp().createProcessManager().getConfig();
        InManageTextView tvText = termsCheckbox.getTvText();
        // A link movement method is needed for the ClickableSpan in the text to receive taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        // The span's click passes the current signUpData to the terms listener, just like tapping
        // the checkbox text.
        CharSequence linkedText = localizer.getLinkedText("signup_btn_agree_terms",
                R.string.fragment_sign_up_terms_of_use_text, "", Color.BLACK, "{", "}", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        notifyReadTerms(signUpData);
                    }
                }, true);
        tvText.setText(linkedText, TextView.BufferType.SPANNABLE);

        termsCheckbox.setClickable(true);
        // The error text comes from the config under "approve_use_terms", with a string resource
        // passed alongside it.
        termsCheckbox.setErrorText(localizer.resolve("approve_use_terms",
                R.string.fragment_sign_up_terms_of_use_error));
    }

    private void setupAdsCheckbox() {
        if (adsCheckbox == null) {
            return;
        }

        FormBinder.bindAdsCheckbox(getApp().createProcessManager().getConfig(), this.adsCheckbox);
    }

    public abstract void bindViews(View view);

    protected abstract void bindListeners();

    @Override
    protected View getContinueButton() {
        return continueButton;
    }

    @Override
    protected void collectFields(Collection<SessionProvider> fields) {
        // Cleared first so the list holds only this form's fields even if the caller passes a used
        // collection.
        fields.clear();

        fields.add(firstNameField);
        fields.add(lastNameField);
        fields.add(termsCheckbox);

        // Phone is added only when present; the terms checkbox and the other fields are added as
        // found.
        if (phoneField != null) {
            fields.add(phoneField);
        }

        fields.add(emailField);

        // Password and confirm take part in validation only for email registration, matching their
        // visibility.
        if (registrationType == RegistrationType.EMAIL) {
            fields.add(passwordField);
            fields.add(confirmPasswordField);
        }
    }

    @Override
    public boolean isFormConsistent() {
        boolean status;
        // For EMAIL the two passwords are compared with isEqualTrimmed, and a mismatch flags the
        // confirm field's error. Any other type always counts as consistent.
        if (registrationType == RegistrationType.EMAIL) {
            status = InputValidators.
                    isEqualTrimmed(passwordField.getText(), confirmPasswordField.getText());
            if (!status) {
                confirmPasswordField.showError(true);
            }
        } else {
            status = true;
        }

        return status;
    }

    // Findings -------------------------------------------------------------------------------------------------------

    private EditTextFormView findFirstNameField(View rootView) {
        firstNameField = rootView.findViewById(R.id.vFirstName);
        if (firstNameField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vFirstName));
            return null;
        }

        return FormBinder.
                bindFirstName(getApp().createProcessManager().getConfig(), this.firstNameField, facebookData);
    }

    private EditTextFormView findLastNameField(View rootView) {
        lastNameField = rootView.findViewById(R.id.vLastName);
        if (lastNameField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vLastName));
            return null;
        }

        return FormBinder.bindLastName(getApp().createProcessManager().getConfig(), this.lastNameField, facebookData);
    }

    private EditTextFormView findPhoneField(View rootView) {
        phoneField = rootView.findViewById(R.id.vPhoneNum);
        if (phoneField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vPhoneNum));
            return null;
        }

        return FormBinder.bindPhone(getApp().createProcessManager().getConfig(), phoneField);
    }

    private EditTextFormView findEmailField(View rootView) {
        emailField = rootView.findViewById(R.id.vEmail);
        if (emailField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }

        return FormBinder.
                bindEmail(getApp().createProcessManager().getConfig(), emailField, facebookData);
    }

    private EditTextFormView findPasswordField(View rootView) {
        passwordField = rootView.findViewById(R.id.vPassword);
        if (passwordField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }

        return FormBinder.
                bindPassword(getApp().createProcessManager().getConfig(), passwordField);
    }

    private EditTextFormView findConfirmPasswordField(View rootView) {
        confirmPasswordField = rootView.findViewById(R.id.vConfirmPassword);
        if (confirmPasswordField == null) {
            missingViewNames.add(getResources().getResourceEntryName(R.id.vConfirmPassword));
            return null;
        }

        return FormBinder.
                bindPasswordConfirm(getApp().createProcessManager().getConfig(), confirmPasswordField);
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

    /**
     * The terms checkbox is optional, so its absence is not recorded as a missing view. The found
     * view is passed through FormBinder.identityAds.
     */
    private CompoundBtnFormView findTermsCheckbox(View rootView) {
        termsCheckbox = rootView.findViewById(R.id.cbTermsOfUse);
        if (termsCheckbox == null) {
            return null;
        }

        return FormBinder.identityAds(termsCheckbox);
    }

    /**
     * The ads checkbox is optional as well; the found view is passed through
     * FormBinder.identityTerms.
     */
    private CompoundBtnFormView findAdsCheckbox(View rootView) {
        adsCheckbox = rootView.findViewById(R.id.cbAds);
        if (adsCheckbox == null) {
            return null;
        }

        adsCheckbox = FormBinder.identityTerms(adsCheckbox);
        return adsCheckbox;
    }

    /**
     * The overall message view is optional and is hidden right after binding in initViews.
     */
    private InManageTextView findOverallMessageView(View rootView) {
        overallMessageView = rootView.findViewById(R.id.tvOverallMsg);
        if (overallMessageView == null) {
            return null;
        }

        InManageTextView boundOverallMessageView = FormBinder.
                bindOverallError(getApp().createProcessManager().getConfig(), overallMessageView);

        return boundOverallMessageView;
    }

    // Private --------------------------------------------------------------------------------------------------------

    private void onTermsCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Keeps the Account's selected flag in step with the box and hides any earlier terms error
        // once the user toggles it.
        signUpData.setSelected(isChecked);
        termsCheckbox.getTvError().setVisibility(View.INVISIBLE);
    }

    private void onReadTermsClicked(View view) {
        notifyReadTerms(signUpData);
    }

    // API ------------------------------------------------------------------------------------------------------------

    @Override
    protected void submitForm() {
        // The fifth Account argument is always an empty string here. The ads and terms flags are
        // read from the checkboxes at submit time.
        signUpData = new Account(registrationType, firstNameField.getText(),
                lastNameField.getText(), phoneField.getText(), "",
                emailField.getText(), passwordField.getText(), adsCheckbox.isChecked(), termsCheckbox.isChecked());

        // For Facebook sign-up the Account also carries values from the stored Facebook profile,
        // starting with its id.
        if (registrationType == RegistrationType.FACEBOOK) {
            signUpData.setUserId(facebookData.getId());
            signUpData.setLocale(facebookData.getPictureUrl());
        }

        notifySignUp(signUpData);
    }

    private void reportMissingViews() {
        if (!missingViewNames.isEmpty()) {
            // The cast to Bundle picks which completeProcess overload receives the null argument.
            getApp().createProcessManager().completeProcess((Bundle) null);
            getApp().createLoginManager().showMissingIds(missingViewNames, getSimpleClassName());
        }
    }

    // Public ---------------------------------------------------------------------------------------------------------

    public void setSignUpListener(LoginManager.SignUpListener signUpListener) {
        this.signUpListener = signUpListener;
    }

    public void setTermsListener(LoginManager.TermsListener termsListener) {
        this.termsListener = termsListener;
    }

    // Signup ---------------------------------------------------------------------------------------------------------

    public enum RegistrationType {
        /**
         * EMAIL shows and validates the password fields; FACEBOOK hides them and fills the Account
         * from the Facebook profile on submit.
         */
        FACEBOOK, EMAIL
    }

    protected void notifySignUp(Account data) {
        if (signUpListener != null) {
            signUpListener.onSignUpUser(data);
        }
    }

    protected void notifyReadTerms(Account data) {
        if (termsListener != null) {
            termsListener.onReadTermsOfUse(data);
        }
    }

    protected FacebookUser getFacebookData() {
        return facebookData;
    }

    /**
     * Parses the Facebook birthday as month/day/year using the locale from DateFormatter and turns
     * the milliseconds into whole seconds. For example a parse giving 946771200000 ms yields
     * "946771200". It returns null when there is no Facebook data or the date fails to parse, in
     * which case the stack trace is printed.
     */
    protected String getFacebookBirthdayTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy",
                DateFormatter.getLocale());
        String unixTime = null;
        if (this.facebookData != null) {
            try {
                unixTime = String.valueOf(dateFormat.parse(this.facebookData.getBirthday()).getTime() / 1000L);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return unixTime;
    }
}
