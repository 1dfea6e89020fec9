/*
 * Configurable single-field input dialog: texts, input type, an optional image and a token flag
 * come from the argument bundle, and views whose text is empty are hidden. On OK the input is
 * checked, either as a four-character code or by the field's validation state, and then passed to
 * the OkListener together with requestCallback. That callback closes the dialog when a
 * checkSmsToken or startRestorePassword request succeeds and shows the field's error when one
 * fails. Button colors are built from the theme's primary color in fillData.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.base.ValidationState;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class InputDialog extends BaseDialog {

    public interface OkListener {
        /**
         * Receives requestCallback so the caller's request reports its result back into this
         * dialog.
         */
        void onOk(final TypedRequestSender requestSender, final String text);
    }

    private InManageTextView titleText;
    private EditTextFormView inputField;
    private InManageButton closeButton;
    private InManageButton okButton;
    private ImageView closeIcon;
    private ImageView dialogImage;

    private OkListener listener;

    private String title;
    private String hint;
    private String errorText;
    private String okText;
    private String closeText;
    private int inputType;
    private int primaryColor;
    /**
     * Exact length a code must have in token mode.
     */
    private final int codeLength = 4;

    private final TypedRequestSender requestCallback = new TypedRequestSender() {
        @Override
        public void sendTyped(final String type, final BaseServerRequest request, final BaseResponse response) {
            // Any other request type is ignored, leaving the dialog open.
            switch (type) {
                case "checkSmsToken":
                    dismiss();
                    break;
                case "startRestorePassword":
                    dismiss();
                    break;
            }
        }

        @Override
        public void send(final String type, final BaseServerRequest request, final BaseResponse.ErrorInfo errorInfo) {
            switch (type) {
                case "checkSmsToken":
                    inputField.setErrorVisibility(View.VISIBLE);
                    inputField.showError(true);
                    break;
                case "startRestorePassword":
                    // For a failed restore the server's error content replaces the configured
                    // error text before it is shown.
                    inputField.setInvalidErrorText(errorInfo.getContent());
                    inputField.setErrorVisibility(View.VISIBLE);
                    inputField.showError(true);
                    break;
            }
        }
    };

    private int dialogImageRes = 0;
    private boolean isToken = false;

    @Override
    protected void readArguments(final Bundle args) {
        super.readArguments(args);
        if (args != null) {
            // getInt returns 0 for a missing key, which isTitleEnabled treats as no image; a
            // missing string key gives null.
            dialogImageRes = args.getInt("dialog_image");
            title = args.getString("dialog_title");
            hint = args.getString("dialog_input_hint");
            inputType = args.getInt("dialog_input_type");
            errorText = args.getString("dialog_input_error");
            okText = args.getString("dialog_btn_ok");
            closeText = args.getString("dialog_btn_close");
            isToken = args.getBoolean("is_token");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input;
    }

    @Override
    protected void bindViews(final View dialogLayout) {
        closeIcon = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        dialogImage = (ImageView) dialogLayout.findViewById(R.id.ivImage);
        titleText = (InManageTextView) dialogLayout.findViewById(R.id.tvTitle);
        inputField = (EditTextFormView) dialogLayout.findViewById(R.id.etInput);
        inputField.setInputType(inputType);
        closeButton = (InManageButton) dialogLayout.findViewById(R.id.btnClose);
        okButton = (InManageButton) dialogLayout.findViewById(R.id.btnOk);

        // isTitleEnabled calls isEmpty on title, hint, okText and closeText, so all four arguments
        // must be present.
        isTitleEnabled();
    }

    @Override
    protected void setupListeners() {
        closeIcon.setOnClickListener(this::onCloseClicked);
        okButton.setOnClickListener(this :: handleClick);
    }

    @Override
    public void fillData(final ColorResolver theme) {
        // primaryColor must be set first, since both button styling methods read it.
        primaryColor = theme.getColor(theme.getPrefix(), R.color.primary_color);
        getTitleText();
        isDismissOnOk();
    }

    @Override
    protected void fillData(final ValueResolver resolver) {
        titleText.setText(title);
        inputField.setHint(hint);
        inputField.setInvalidErrorText(errorText);
        okButton.setText(okText);
        closeButton.setText(closeText);
    }

    private void onCloseClicked(final View view) {
        dismiss();
    }

    @Override
    protected View getCancelButton() {
        return closeButton;
    }

    private void handleClick(final View view) {
        // Without a listener the OK button does nothing.
        if (listener != null) {
            if(isToken) {
                String code = inputField.getEditText().getText().toString();
                // Example: "123" shows the error, while "1234" hides it and is sent on; only the
                // length is checked, not the content.
                if (code.isEmpty() || code.length() != codeLength) {
                    inputField.setErrorVisibility(View.VISIBLE);
                    inputField.showError(true);
                } else {
                    inputField.setErrorVisibility(View.GONE);
                    listener.onOk(requestCallback, inputField.getText());
                }
            } else {
                // Outside token mode nothing is sent unless the field reports VALID, and no error
                // is set here.
                if (inputField.getSession().equals(ValidationState.VALID)) {
                    listener.onOk(requestCallback, inputField.getText());
                }
            }
        }
    }

    private void isTitleEnabled() {
        titleText.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        inputField.setVisibility(hint.isEmpty() ? View.GONE : View.VISIBLE);
        okButton.setVisibility(okText.isEmpty() ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(closeText.isEmpty() ? View.GONE : View.VISIBLE);
        // Zero means no image was passed, so the image view keeps its layout background.
        if (dialogImageRes != 0) {
            dialogImage.setBackgroundResource(dialogImageRes);
        }
    }

    private void getTitleText(){
        // mutate gives this button its own drawable state, so recoloring it does not change other
        // uses of round_button; the OK button gets a primary fill with white text.
        LayerDrawable buttonSelector = (LayerDrawable) notifyClose().getResources().getDrawable(R.drawable.round_button).mutate();
        // The cast needs the layer with id background to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) buttonSelector.findDrawableByLayerId(R.id.background);
        gradientDrawable.setColor(primaryColor);
        okButton.setBackground(buttonSelector);
        okButton.setTextColor(notifyClose().getResources().getColor(R.color.white_color));
    }

    private void isDismissOnOk(){
        LayerDrawable buttonSelector = (LayerDrawable) notifyClose().getResources().getDrawable(R.drawable.round_button).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) buttonSelector.findDrawableByLayerId(R.id.background);
        // Mirror of the OK styling: the close button gets a white fill with primary-colored text.
        gradientDrawable.setColor(notifyClose().getResources().getColor(R.color.white_color));
        closeButton.setBackground(buttonSelector);
        closeButton.setTextColor(primaryColor);
    }

    public void setOkListener(final OkListener listener) {
        this.listener = listener;
    }
}
