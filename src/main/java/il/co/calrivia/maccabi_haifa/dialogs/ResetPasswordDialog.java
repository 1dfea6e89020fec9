/*
 * Collects a new password twice and reports it to a ResetPasswordListener only after both fields
 * pass validation. fillData(ValueResolver) sets the texts and keeps the resolver, which
 * isFieldValid and validatePasswords later use for error messages, so it must run before the
 * confirm button is clicked. A click on confirm reads both fields and runs validatePasswords; on
 * success it calls onOk with the first field's text.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class ResetPasswordDialog extends BaseDialog {

    private ImageView closeImage;
    /**
     * Saved by fillData(ValueResolver) and null until then; validation needs it to build its error
     * texts.
     */
    private ValueResolver stringProvider;
    private InManageTextView titleView;
    private EditTextFormView newPasswordField;
    private EditTextFormView validPasswordField;
    private InManageButton confirmButton;
    private ResetPasswordListener listener;

    /**
     * Returns true when the field reports a problem. EMPTY adds no message, while INVALID sets the
     * password error text and shows it, passing true to showError only for the new-password field.
     * Any other session state returns false and shows nothing.
     */
    private boolean isFieldValid(EditTextFormView v) {
        switch (v.getSession()) {
            case EMPTY:
                return true;
            case INVALID:
                v.setInvalidErrorText(stringProvider.resolve("fragment_sign_up_password_error", R.string.fragment_sign_up_password_error));
                v.showError(v.getId() == newPasswordField.getId());
                return true;
            default:
                return false;
        }
    }

    private boolean validatePasswords(String first, String second) {
        // Non-short-circuit '&' so both fields get checked and show their errors
        boolean passed = !(isFieldValid(newPasswordField) & isFieldValid(validPasswordField));
        // A mismatch overrides the field checks: the confirm field gets the verification error and
        // the result becomes false. For example, "abc123" against "abc124" always fails here,
        // whatever the fields reported.
        if (!first.equals(second)) {
            validPasswordField.setInvalidErrorText(stringProvider.resolve("invalid_passward_verification", R.string.fragment_sign_up_password_confirm_error));
            validPasswordField.showError(true);
            passed = false;
        }
        return passed;
    }

    @Override
    public void fillData(ColorResolver colorResolver) {
        // Only the confirm button is tinted; SRC_IN keeps the drawable's shape and fills it with
        // the value from notifyDismiss().
        confirmButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void bindViews(View view) {
        closeImage = (ImageView) view.findViewById(R.id.ivClose);
        titleView = (InManageTextView) view.findViewById(R.id.tvResetPassword);
        newPasswordField = (EditTextFormView) view.findViewById(R.id.etNewPassword);
        validPasswordField = (EditTextFormView) view.findViewById(R.id.etValidPassword);
        // The confirm field is the last input, so its keyboard action is set to Done.
        validPasswordField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmButton = (InManageButton) view.findViewById(R.id.btnConfirm);
    }

    @Override
    protected void fillData(ValueResolver stringProvider) {
        this.stringProvider = stringProvider;
        titleView.setText(stringProvider.resolve("reset_password_title", R.string.key_reset_password_title));
        newPasswordField.setHint(stringProvider.resolve("reset_password_new_password_holder", R.string.key_reset_password_new_password_holder));
        validPasswordField.setHint(stringProvider.resolve("reset_password_password_validation_holder", R.string.key_reset_password_password_validation_holder));
        confirmButton.setText(stringProvider.resolve("reset_password_btn_save", R.string.key_reset_password_btn_save));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnConfirm:
                    // The listener is called only on success, with the new-password field's text,
                    // so it must be set through setListener before a successful click.
                    if (validatePasswords(newPasswordField.getText(), validPasswordField.getText()))
                        listener.onOk(newPasswordField.getText());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setupListeners() {
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected View getCancelButton() {
        return closeImage;
    }

    public void setListener(ResetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_password;
    }

    public interface ResetPasswordListener {
        void onOk(String confirmationPassword);
    }

}
