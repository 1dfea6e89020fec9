/*
 * Labelled text field for forms whose behaviour is chosen by an integer inputType from XML or
 * setInputType. The type picks the keyboard type, typeface, gravity and input filters, and it
 * picks the validator that getSession runs. The text watcher and the focus listener clear the
 * error and restore the normal background while the user edits. getSession runs computeState,
 * which first checks that the trimmed text is not blank (clearing the field when it is) and then
 * applies the type-specific rule. It then shows or hides the error text and the error background
 * for the result.
 */
package il.co.calrivia.custom_views;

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
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.ui.ViewUtils;
import il.co.calrivia.validation.InputValidators;
import il.co.calrivia.widgets.FontProvider;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

@SuppressWarnings("unused")
public class EditTextFormView extends LinearLayout implements SessionProvider {
    /**
     * Indexed directly by inputType, except that setInputType maps type 2 to index 5. The table
     * therefore covers inputType values 0 to 8.
     */
    private static final int[] inputTypeFlags = new int[]{
            EditorInfo.TYPE_CLASS_TEXT,
            EditorInfo.TYPE_TEXT_VARIATION_PERSON_NAME,
            EditorInfo.TYPE_CLASS_PHONE,
            EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS,
            EditorInfo.TYPE_TEXT_VARIATION_PASSWORD,
            EditorInfo.TYPE_CLASS_NUMBER,
            EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE,
            EditorInfo.TYPE_TEXT_VARIATION_PASSWORD,
            8
    };

    private InManageEditText editText;
    private InManageTextView subjectView;
    private InManageTextView errorView;
    private RelativeLayout container;
    private int inputType;
    private boolean subjectTextVisible;
    private String emptyErrorText;
    private String invalidErrorText;
    /**
     * Read from XML. When false, neither the normal nor the error background is ever applied.
     */
    private boolean errorBackgroundEnabled;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reset error text.
            errorView.setText("");

            // Each edit also restores the normal background, so the error look lasts only until
            // the user types.
            applyNormalBackground();

            // Filters are reinstalled before every change: letters only for type 1, digits only
            // for types 2 and 5. For type 2, afterTextChanged then replaces them with digits plus
            // a length limit.
            switch (inputType) {
                case 1:
                    editText.setFilters(new InputFilter[]{new InputValidators.LetterInputFilter()});
                    break;

                case 2:
                    editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter()});
                    break;

                case 5:
                    editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter()});
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            applyLengthFilter();
        }
    };

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The error is cleared and the background reset only when the field gains focus and an
            // error is showing.
            if (v.hasFocus() && !errorView.getText().toString().isEmpty()) {
                errorView.setText("");

                applyNormalBackground();
            }
        }
    };

    public EditTextFormView(Context context) {
        super(context);
        if (!isInEditMode())
            readAttributes(null);
    }

    public EditTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            readAttributes(attrs);
    }

    public EditTextFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().
                obtainStyledAttributes(attrs, R2.EditTextStyleable.EditTextFormView);

        // Attributes are read before inflation so that bindViews can apply inputType to the new
        // EditText.
        applyTypedArray(typedArray);

        // A resource ID of 0 means no layoutResource was given, so the default layout is used.
        int layoutResId = typedArray.getResourceId(R2.EditTextStyleable.EditTextFormView_layoutResource, 0);
        if (layoutResId == 0)
            layoutResId = getDefaultLayoutResource();

        typedArray.recycle();

        inflate(getContext(), layoutResId, this);

        bindViews();

        // Initialize error text.
        emptyErrorText = BaseApplication.getInstance().createProcessManager().getConfig().resolve("required_field", R2.StringIds.required_field_error);
    }

    private void applyTypedArray(TypedArray typedArray) {
        // The default 0 means plain text; the subject label and the error background default to
        // on.
        inputType = typedArray.getInt(R2.EditTextStyleable.EditTextFormView_inputType, 0);
        subjectTextVisible = typedArray.getBoolean(R2.EditTextStyleable.EditTextFormView_is_subject_text_visible, true);
        errorBackgroundEnabled = typedArray.getBoolean(R2.EditTextStyleable.EditTextFormView_is_set_error_background, true);
    }

    private int getDefaultLayoutResource() {
        return R2.layout.view_edit_text_form;
    }

    private void bindViews() {
        container = findViewById(R2.id.llContainer);
        subjectView = findViewById(R2.id.tvSubject);
        errorView = findViewById(R2.id.tvError);

        editText = findViewById(R2.id.editText);
        editText.setId(ViewUtils.newViewId());

        showEditText();
        // Applies the type read in applyTypedArray now that the EditText exists.
        setInputType(inputType);

        if (editText != null) {
            editText.setOnFocusChangeListener(focusListener);
            editText.addTextChangedListener(textWatcher);
        }
    }


    public RelativeLayout getRlContainer() {
        return container;
    }

    public InManageEditText getEditText() {
        return editText;
    }

    private void showEditText() {
        if (editText != null)
            editText.setVisibility(VISIBLE);
    }

    private int getInputType() {
        return inputType;
    }

    @SuppressLint("RtlHardcoded")
    public void setInputType(int inputType) {
        if (editText != null) {
            int flagResourceIndex = 0;

            // Only type 2 (phone) is redirected, to index 5 (TYPE_CLASS_NUMBER). For example, type
            // 3 uses index 3, TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, combined with TYPE_CLASS_TEXT
            // and no suggestions.
            switch (inputType) {
                case 2:
                    flagResourceIndex = 5;
                    break;
            }

            editText.setInputType(inputTypeFlags[flagResourceIndex == 0 ? inputType : flagResourceIndex] |
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            this.inputType = inputType;

            // Types 4 and 7 (the password validators) get FontProvider typeface 0 and then fall
            // through to right gravity, like type 2. Other types keep the layout's gravity.
            switch (inputType) {
                case 4:
                case 7:
                    FontProvider.applyTypeface(editText, 0);
                case 2:
                    editText.setGravity(Gravity.RIGHT);
                    break;
            }
        }
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setEditTextEnabled(boolean enable) {
        editText.setEnabled(enable);
        editText.clearFocus();
    }

    public void setSubjectTextColor(int color) {
        // With the subject label hidden, the subject is shown as the hint, so the colour goes to
        // the hint instead.
        if (subjectTextVisible)
            subjectView.setTextColor(color);
        else
            editText.setHintTextColor(color);
    }

    public void setSubjectText(String subjectText) {
        if (subjectTextVisible && subjectView != null) {
            subjectView.setText(subjectText);
            subjectView.setVisibility(VISIBLE);
        } else if (editText != null)
            editText.setHint(subjectText);
    }

    public void setInvalidErrorText(String invalidErrorText) {
        this.invalidErrorText = invalidErrorText;
    }

    public void setEmptyTextError(String emptyErrorText) {
        this.emptyErrorText = emptyErrorText;
    }

    private boolean validateText() {
        String text = "";

        if (editText != null) {
            text = editText.getText().toString().trim();
        }

        // passesExtraCheck returns true, so only blankness decides the result here.
        final boolean success = InputValidators.isNotBlank(text) && passesExtraCheck();

        if (errorView != null && editText != null) {
            // Chooses invalidErrorText only when the check failed on non-empty trimmed text,
            // otherwise emptyErrorText. getSession later overwrites this through showError.
            errorView.setText(!success && !text.isEmpty() ?
                    invalidErrorText :
                    emptyErrorText);

            if (!success) {
                // A failed check empties the field, so getText() is empty when showError runs next
                // and it picks emptyErrorText.
                editText.setText("");
            }
        }


        setBorderedEditTextBackground(success);

        return success;
    }

    private void setBorderedEditTextBackground(boolean success) {
        if (success)
            applyNormalBackground();
        else
            applyErrorBackground();
    }

    private void applyNormalBackground() {
        if (errorBackgroundEnabled)
            setEditTextBackground(getResources().getDrawable(R2.drawable.grey_stroke_view));
    }

    private void applyErrorBackground() {
        if (errorBackgroundEnabled)
            setEditTextBackground(getResources().getDrawable(R2.drawable.bordered_error_edit_text));
    }

    public void setErrorVisibility(int visibility) {
        errorView.setVisibility(visibility);
    }

    private void setEditTextBackground(Drawable drawable) {
        if (editText != null)
            editText.setBackgroundDrawable(drawable);

        invalidate();
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public void setHint(String hint) {
        // While the subject label is visible the hint is left alone, because setSubjectText puts
        // the subject in the hint only when the label is hidden.
        if (subjectTextVisible)
            return;

        if (editText != null)
            editText.setHint(hint);
    }

    public String getText() {
        return editText != null ? editText.getText().toString().trim() : "";
    }

    public void setText(String text) {
        if (editText != null)
            editText.setText(text);
    }

    public void showError(boolean shouldShow) {
        // The message follows the current text: empty text gives emptyErrorText, anything else
        // gives invalidErrorText. For example, a type 3 field holding "abc" that fails
        // isValidEmail shows invalidErrorText.
        errorView.setText(getText().isEmpty() ? emptyErrorText : invalidErrorText);

        errorView.setVisibility(shouldShow ? VISIBLE : INVISIBLE);

        if (shouldShow)
            applyErrorBackground();
        else
            applyNormalBackground();
    }

    private void applyLengthFilter() {
        if (inputType == 2) {
            final char[] textChars = getText().trim().toCharArray();

            // Example: "0521234567" has '5' as its second digit, so 10 digits are allowed;
            // "031234567" has '3', so only 9 are allowed.
            int maxLength = 10;

            // Numbers whose second digit is 2, 3, 4, 8 or 9 are one digit shorter.
            if (textChars.length >= 2 &&
                    (textChars[1] == '2' || textChars[1] == '3' ||
                            textChars[1] == '4' || textChars[1] == '8' ||
                            textChars[1] == '9')) {
                maxLength = 9;
            }

            editText.setFilters(new InputFilter[]{new InputValidators.DigitInputFilter(),
                    new InputFilter.LengthFilter(maxLength)});
            // Once the user types, gravity moves from the right gravity set in setInputType to
            // START.
            editText.setGravity(Gravity.START);
        }
    }

    @Override
    public ValidationState getSession() {
        // computeState may clear a blank field, so the returned state and the shown error both
        // reflect the text after that step.
        final ValidationState state = computeState();

        showError(state != ValidationState.VALID);

        return state;
    }

    private boolean passesExtraCheck() {
        // No additional validation is performed.
        return true;
    }

    private ValidationState computeState() {
        boolean passed = validateText();

        // Blank text gives EMPTY without running the type rule. Types 5 and 6 have no rule, so
        // they are VALID once the text is non-blank.
        if (passed) {
            switch (getInputType()) {
                case 0:
                    passed = InputValidators.isNotBlank(getText());
                    break;
                case 1:
                    passed = InputValidators.isValidFullName(getText());
                    break;
                case 2:
                    passed = InputValidators.isValidPhone(getText());
                    break;
                case 3:
                    passed = InputValidators.isValidEmail(getText());
                    break;
                case 4:
                    passed = InputValidators.isValidPassword(getText());
                    break;
                case 7:
                    passed = InputValidators.isStrongPassword(getText());
                    break;
                case 8:
                    passed = InputValidators.isValidName(getText());
                    break;
            }

            return passed ? ValidationState.VALID : ValidationState.INVALID;
        } else {
            return ValidationState.EMPTY;
        }
    }
}
