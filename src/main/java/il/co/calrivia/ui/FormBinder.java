/*
 * Fills sign-up and login form widgets with localized text. Each bind method asks the
 * ValueResolver for a translation key and passes a bundled string resource as the fallback. It
 * then sets the placeholder, label and error text on the widget and returns the same widget, so
 * calls can be chained or inlined. The sign-up name and email binders can also prefill the field
 * from a FacebookUser. Every method is static, keeps no state and touches only its arguments.
 */
package il.co.calrivia.ui;

import android.support.annotation.NonNull;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.user.FacebookUser;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class FormBinder {

    /**
     * Sets placeholder, label and invalid-input text for the first-name field. When a FacebookUser
     * is given, its first name is written into the field; when it is null, the field text is left
     * as it was.
     */
    @NonNull
    public static EditTextFormView bindFirstName(@NonNull ValueResolver translations, @NonNull EditTextFormView view, FacebookUser facebookUser) {

        // The placeholder is resolved with an empty key, so it comes from the string resource
        // unless the translation map holds an entry for the empty key; every sign-up placeholder
        // below works the same way.
        view.setHint(translations.resolve("", R.string.fragment_sign_up_first_name_placeholder));
        view.setSubjectText(translations.resolve("signup_first_name_hint", R.string.fragment_sign_up_first_name_label));
        view.setInvalidErrorText(translations.resolve("invalid_first_name", R.string.fragment_sign_up_first_name_error));

        if(facebookUser != null) {

            view.setText(facebookUser.getFirstName());
        }

        return view;
    }

    /**
     * Follows the same steps as bindFirstName, prefilling from the user's last name instead.
     */
    @NonNull
    public static EditTextFormView bindLastName(@NonNull ValueResolver translations, @NonNull EditTextFormView view, FacebookUser facebookUser) {

        view.setHint(translations.resolve("", R.string.fragment_sign_up_last_name_placeholder));
        view.setSubjectText(translations.resolve("signup_last_name_hint", R.string.fragment_sign_up_last_name));
        view.setInvalidErrorText(translations.resolve("invalid_last_name", R.string.fragment_sign_up_last_name_error));

        if(facebookUser != null) {

            view.setText(facebookUser.getLastName());
        }

        return view;
    }

    /**
     * Phone has no social prefill, so only the three texts are set.
     */
    @NonNull
    public static EditTextFormView bindPhone(@NonNull ValueResolver translations, @NonNull EditTextFormView view) {

        view.setHint(translations.resolve("", R.string.fragment_sign_up_phone_num_placeholder));
        view.setSubjectText(translations.resolve("signup_phone_hint", R.string.fragment_sign_up_phone_num_label));
        view.setInvalidErrorText(translations.resolve("invalid_phone_number", R.string.fragment_sign_up_phone_num_error));

        return view;
    }

    /**
     * Email is the third field, after first and last name, that can be prefilled from the
     * FacebookUser.
     */
    @NonNull
    public static EditTextFormView bindEmail(@NonNull ValueResolver translations, @NonNull EditTextFormView view, FacebookUser facebookUser) {

        view.setHint(translations.resolve("", R.string.fragment_sign_up_email_placeholder));
        view.setSubjectText(translations.resolve("signup_email_hint", R.string.fragment_sign_up_email_label));
        view.setInvalidErrorText(translations.resolve("invalid_mail", R.string.fragment_sign_up_email_error));

        if(facebookUser != null) {

            view.setText(facebookUser.getEmail());
        }

        return view;
    }

    @NonNull
    public static EditTextFormView bindPassword(@NonNull ValueResolver translations, @NonNull EditTextFormView view) {

        view.setHint(translations.resolve("", R.string.fragment_sign_up_password_placeholder));
        view.setSubjectText(translations.resolve("signup_password_hint", R.string.fragment_sign_up_password_label));
        view.setInvalidErrorText(translations.resolve("short_password", R.string.fragment_sign_up_password_error));

        return view;
    }

    /**
     * Only the confirm field's texts are set here; nothing in this class compares it with the
     * password field.
     */
    @NonNull
    public static EditTextFormView bindPasswordConfirm(@NonNull ValueResolver translations, @NonNull EditTextFormView view) {

        view.setHint(translations.resolve("", R.string.fragment_sign_up_password_confirm_placeholder));
        view.setSubjectText(translations.resolve("signup_valid_password_hint", R.string.fragment_sign_up_password_confirm_label));
        view.setInvalidErrorText(translations.resolve("invalid_passward_verification", R.string.fragment_sign_up_password_confirm_error));

        return view;
    }

    /**
     * Sets the opt-in label and an error text that is resolved from the terms-approval key rather
     * than from an ads key.
     */
    @NonNull
    public static CompoundBtnFormView bindAdsCheckbox(@NonNull ValueResolver translations, @NonNull CompoundBtnFormView btn) {

        btn.getTvText();

        btn.setStringText(translations.resolve("signup_btn_agree_mails", R.string.fragment_sign_up_ads_text));
        btn.setErrorText(translations.resolve("approve_use_terms", R.string.fragment_sign_up_terms_of_use_error));

        return btn;

    }

    /**
     * The button text comes from the register key, with the sign-up continue label as its
     * fallback.
     */
    @NonNull
    public static InManageButton bindRegisterButton(@NonNull ValueResolver translations, @NonNull InManageButton btn) {

        btn.setText(translations.resolve("signup_btn_register", R.string.fragment_sign_up_continue_btn_text));

        return btn;
    }

    /**
     * Sets the form-wide error message; its key is empty, so it takes the same resource fallback
     * as the placeholders.
     */
    @NonNull
    public static InManageTextView bindOverallError(@NonNull ValueResolver translations, @NonNull InManageTextView overallError) {

        overallError.setText(translations.resolve("", R.string.fragment_sign_up_overall_error_msg));

        return overallError;
    }
    
    // Login
    @NonNull
    public static EditTextFormView bindLoginEmail(@NonNull ValueResolver translations, @NonNull EditTextFormView view) {

        // Login fields get only a label and an error text; no placeholder is set, so any hint
        // already on the view stays.
        view.setSubjectText(translations.resolve("login_mail_hint", R.string.fragment_login_email_label));
        view.setInvalidErrorText(translations.resolve("login_email_invalid", R.string.fragment_login_email_error));

        return view;
    }

    @NonNull
    public static EditTextFormView bindLoginPassword(@NonNull ValueResolver translations, @NonNull EditTextFormView view) {

        view.setSubjectText(translations.resolve("login_password_hint", R.string.fragment_login_password_label));
        view.setInvalidErrorText(translations.resolve("login_password_invalid", R.string.fragment_login_password_error));

        return view;
    }

    /**
     * Works on a plain TextView, so only its visible text is set.
     */
    @NonNull
    public static TextView bindForgotPassword(@NonNull ValueResolver translations, @NonNull TextView view) {

        view.setText(translations.resolve("login_forgot_password_btn", R.string.fragment_login_forgot_password));
        return view;
    }

    // Returns the given view unchanged
    @NonNull
    public static CompoundBtnFormView identityTerms(@NonNull CompoundBtnFormView termsButton) {

        return termsButton;
    }

    /**
     * Like identityTerms, it returns its argument untouched; no text is bound to the button here.
     */
    @NonNull
    public static CompoundBtnFormView identityAds(@NonNull CompoundBtnFormView advertisementButton) {

        return advertisementButton;
    }
}
