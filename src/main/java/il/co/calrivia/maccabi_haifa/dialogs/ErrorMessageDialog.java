/*
 * Dialog showing one error message passed in the errorMSG argument, with a close icon that
 * dismisses it and an OK button whose text comes from the value resolver and whose colors come
 * from the theme.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class ErrorMessageDialog extends BaseDialog {

    private String errorMessage;

    private InManageTextView messageText;
    private ImageView closeButton;
    private InManageButton okButton;

    @Override
    protected void readArguments(final Bundle args) {
        super.readArguments(args);
        if (args != null) {
            // A missing key yields an empty message, which bindViews hides; with no argument
            // bundle at all errorMessage stays null, so a bundle is needed before bindViews.
            errorMessage = args.getString("errorMSG", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_error_message;
    }

    @Override
    protected void bindViews(final View dialogLayout) {
        closeButton = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        InManageTextView title = (InManageTextView) dialogLayout.findViewById(R.id.tvTitle);
        messageText = (InManageTextView) dialogLayout.findViewById(R.id.tvMessage);
        okButton = (InManageButton) dialogLayout.findViewById(R.id.btnOk);

        title.setVisibility("".isEmpty() ? View.GONE : View.VISIBLE);
        messageText.setVisibility(errorMessage.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setupListeners() {
        closeButton.setOnClickListener(this::handleClick);
    }

    @Override
    public void fillData(final ColorResolver theme) {

        // Tints the OK button from the theme; okButton must already be bound, since BaseDialog
        // calls this after its super.onCreateView returns.
        isTitleEnabled();
    }

    @Override
    protected void fillData(final ValueResolver resolver) {
        messageText.setText(errorMessage);
        okButton.setText(resolver.resolve("alert_confirm", R.string.message_dialog_btn_ok));
    }

    @Override
    protected View getOkButton() {
        return okButton;
    }

    private void handleClick(final View view) {
        dismiss();
    }

    private void isTitleEnabled() {
        // SRC_IN keeps the background's shape and alpha but fills it with the primary color; the
        // text takes the themed text color.
        okButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
        okButton.setTextColor(setupClickListeners());
    }
}
