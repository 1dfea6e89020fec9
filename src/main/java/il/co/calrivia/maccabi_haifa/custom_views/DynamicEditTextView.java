/*
 * Form field that wraps an edit text and an error label and takes its input type, hint switch,
 * border switch and optional layout from styled attributes. Construction inflates the layout,
 * finds the children, applies the input type, and attaches a focus listener and a text watcher.
 * Those two clear any shown error while the user interacts, and the watcher also swaps input
 * filters. For phone input it caps the digit count. Callers read the outcome through getSession:
 * runValidation returns EMPTY, VALID or INVALID, and showError shows or hides the message and
 * error border to match.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.ui.ViewUtils;
import il.co.calrivia.validation.InputValidators;
import il.co.calrivia.widgets.FontProvider;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

public class DynamicEditTextView extends LinearLayout implements SessionProvider {

    // Android input type flags, indexed by the field's input type attribute
    private static final int[] inputTypeMap = new int[]{
            1,
            96,
            3,
            208,
            128,
            2,
            131072,
            128,
            8
    };

    private InManageEditText editText;
    private InManageTextView errorText;
    /**
     * Resolved at the end of initFromAttributes; invalidErrorText stays unset until
     * setInvalidErrorText is called.
     */
    private String requiredErrorText;
    private String invalidErrorText;
    /**
     * Raw input type attribute value, used both as the inputTypeMap index and as the case key for
     * filters and validators.
     */
    private int inputType;
    private boolean hintDisabled;
    private boolean borderedBackground;

    /**
     * When the edit text gains focus, any showing error text is cleared and the normal border is
     * restored.
     */
    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.hasFocus()) {
                String errorText = DynamicEditTextView.this.errorText.getText().toString();
                if (!errorText.isEmpty()) {
                    DynamicEditTextView.this.errorText.setText("");
                    showNormalBackground();
                }
            }
        }
    };

    /**
     * Runs before every edit. It clears the error and resets the border, then sets the filter
     * array for the type: digits only for types 5 and 2, letters only for type 1.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            errorText.setText("");
            showNormalBackground();
            switch (inputType) {
                case 5:
                    editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter()});
                    break;
                case 1:
                    editText.setFilters(new InputFilter[]{new InputValidators.LetterInputFilter()});
                    break;
                case 2:
                    editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter()});
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // setFilters replaces the whole array, so for phone input the length cap removed in
        // beforeTextChanged is put back here after each edit.
        @Override
        public void afterTextChanged(Editable editable) {
            applyLengthFilter();
        }
    };

    public DynamicEditTextView(Context context) {
        super(context);
        // In a layout preview nothing is inflated and the child fields stay null, which is why
        // most methods check editText for null.
        if (!this.isInEditMode()) {
            this.initFromAttributes((AttributeSet) null);
        }

    }

    public DynamicEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.initFromAttributes(attrs);
        }

    }

    public DynamicEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            this.initFromAttributes(attrs);
        }

    }

    @SuppressLint({"CustomViewStyleable"})
    private void initFromAttributes(AttributeSet attrs) {
        // Styleable indices used here: 2 is the input type, 3 the bordered flag, 4 the
        // hint-disabled flag and 5 the layout override.
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R2.EditTextStyleable.EditTextFormView);
        this.readStyleAttributes(attributes);
        int layout = attributes.getResourceId(5, 0);
        // A layout resource id of 0 means no override, so the default form layout is used.
        if (layout == 0) {
            layout = R.layout.view_dynamic_edit_text_form;
        }

        attributes.recycle();
        inflate(this.getContext(), layout, this);
        // setupViews looks up children, so it must follow the inflate call.
        this.setupViews();
        TranslationManager translationManager = BaseApplication.getInstance().createProcessManager().getConfig();
        // The required-field message is looked up by key through the translation manager, with a
        // string resource passed alongside.
        this.requiredErrorText = translationManager.resolve("required_field", R.string.required_field_error);
    }

    private void readStyleAttributes(TypedArray attributes) {
        int inputType = attributes.getInt(2, 0);
        // Defaults to true, so setHint does nothing unless the attribute is set to false.
        this.hintDisabled = attributes.getBoolean(4, true);
        this.borderedBackground = attributes.getBoolean(3, true);
        this.inputType = inputType;
    }

    private void setupViews() {
        this.errorText = (InManageTextView) this.findViewById(R.id.tvError);
        this.editText = (InManageEditText) this.findViewById(R.id.editText);
        // Gives each instance's edit text its own generated id; after this,
        // findViewById(R.id.editText) no longer finds it.
        this.editText.setId(ViewUtils.newViewId());
        this.makeEditTextVisible();
        this.setInputType(this.getInputType());
        if (this.editText != null) {
            this.editText.setOnFocusChangeListener(this.focusListener);
            this.editText.addTextChangedListener(this.textWatcher);
        }

    }

    private void makeEditTextVisible() {
        if (this.editText != null) {
            this.editText.setVisibility(View.VISIBLE);
        }

    }

    private int getInputType() {
        return this.inputType;
    }

    @SuppressLint({"RtlHardcoded"})
    private void setInputType(int type) {
        if (this.editText != null) {
            // Type 2 reads entry 5 of inputTypeMap; every other type reads its own entry, so types
            // outside 0–8 would throw an index exception.
            int index = 0;
            if (type == 2) {
                index = 5;
            }

            int internalInputType = index == 0 ? type : index;
            // The mapped flags are OR-ed with the text class and the no-suggestions flag.
            this.editText.setInputType(inputTypeMap[internalInputType] | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            this.inputType = type;
            // Types 4 and 7 get typeface 0 and right gravity, type 2 gets right gravity only, and
            // every other type returns without a gravity change.
            switch (type) {
                case 2:
                    break;
                case 4:
                case 7:
                    FontProvider.applyTypeface(editText, 0);
                    break;
                default:
                    return;
            }
            this.editText.setGravity(Gravity.RIGHT);
        }

    }

    public void setInvalidErrorText(String text) {
        this.invalidErrorText = text;
    }

    /**
     * Blank trimmed input is invalid and is cleared from the edit text. The error label gets the
     * invalid message only when the input was invalid but non-empty; in every other case it gets
     * the required message, and showError later controls whether it is visible.
     */
    private boolean validateText() {
        String text = "";
        if (this.editText != null) {
            text = this.editText.getText().toString().trim();
        }

        boolean valid = InputValidators.isNotBlank(text);
        if (this.errorText != null && this.editText != null) {
            this.errorText.setText(!valid && !text.isEmpty() ? this.invalidErrorText : this.requiredErrorText);
            if (!valid) {
                this.editText.setText("");
            }
        }

        this.setBorderedEditTextBackground(valid);
        return valid;
    }

    private void setBorderedEditTextBackground(boolean valid) {
        if (valid) {
            showNormalBackground();
        } else {
            showErrorBackground();
        }

    }

    private void showNormalBackground() {
        // Both background swaps are skipped when the bordered attribute is false, leaving the
        // layout's own background.
        if (this.borderedBackground) {
            this.setEditTextBackground(getResources().getDrawable(R.drawable.grey_stroke_view));
        }

    }

    private void showErrorBackground() {
        if (this.borderedBackground) {
            this.setEditTextBackground(getResources().getDrawable(R.drawable.bordered_error_edit_text));
        }

    }

    private void setEditTextBackground(Drawable resource) {
        if (this.editText != null) {
            this.editText.setBackgroundDrawable(resource);
        }

        // Redraws after the background change, even when there is no edit text.
        this.invalidate();
    }

    public void setHint(String hint) {
        if (!this.hintDisabled) {
            if (this.editText != null) {
                this.editText.setHint(hint);
            }

        }
    }

    public String getText() {
        String text = "";
        if (this.editText != null) {
            text = this.editText.getText().toString().trim();
        }

        return text;
    }

    private void showError(boolean show) {
        String text = getText();
        // The message follows the current text: empty input, including input that validateText
        // just cleared, shows the required message, and non-empty input shows the invalid one.
        this.errorText.setText(text.isEmpty() ? this.requiredErrorText : this.invalidErrorText);
        this.errorText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            showErrorBackground();
        } else {
            showNormalBackground();
        }

    }

    private void applyLengthFilter() {
        // Phone input allows 10 digits, or 9 when the second digit is 2, 3, 4, 8 or 9: "03…" is
        // capped at 9 and "05…" at 10.
        if (this.inputType == 2) {
            int maxLength = 10;
            char[] phoneNumberChars = this.getText().trim().toCharArray();
            if (phoneNumberChars.length >= 2 && (phoneNumberChars[1] == '2' || phoneNumberChars[1] == '3' || phoneNumberChars[1] == '4' || phoneNumberChars[1] == '8' || phoneNumberChars[1] == '9')) {
                maxLength = 9;
            }

            this.editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter(), new InputFilter.LengthFilter(maxLength)});
            // Resets the phone field to start gravity, which overrides the right gravity set in
            // setInputType once any text changes.
            this.editText.setGravity(Gravity.START);
        }
    }

    @Override
    public ValidationState getSession() {
        // Any state other than VALID shows the error label and error border; VALID hides the
        // label.
        ValidationState state = runValidation();
        showError(state != ValidationState.VALID);
        return state;
    }

    /**
     * An empty result skips the type checks. Otherwise the validator for the input type decides;
     * types with no case, such as 5 or 6, pass. Example: type 3 with "abc" fails the email check
     * and yields INVALID.
     */
    private ValidationState runValidation() {
        boolean valid = validateText();
        if (valid) {
            switch (getInputType()) {
                case 2:
                    valid = InputValidators.isValidPhone(getText());
                    break;
                case 7:
                    valid = InputValidators.isStrongPassword(getText());
                    break;
                case 1:
                    valid = InputValidators.isValidName(getText());
                    break;
                case 3:
                    valid = InputValidators.isValidEmail(getText());
                    break;
                case 4:
                    valid = InputValidators.isValidPassword(getText());
                    break;
                case 0:
                    valid = InputValidators.isNotBlank(getText());
                    break;
                case 8:
                    valid = InputValidators.isValidFullName(getText());
                    break;
            }

            return valid ? ValidationState.VALID : ValidationState.INVALID;
        } else {
            return ValidationState.EMPTY;
        }
    }
}
