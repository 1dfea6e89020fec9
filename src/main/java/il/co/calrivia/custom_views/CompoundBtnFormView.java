/*
 * Form row with a label, a checkbox and an error text, acting as a required checkbox. Tapping
 * anywhere in the container flips the box. getSession reports VALID when the box is checked and
 * EMPTY otherwise, and shows errorText only when unchecked. The layout comes from the
 * layoutResource attribute of the EditTextFormView styleable, or a default layout. It is inflated
 * only outside the layout editor, so the accessors depend on readAttributes having run.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import il.co.calrivia.R2;
import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.widgets.InManageTextView;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CompoundBtnFormView extends RelativeLayout implements SessionProvider {
    private InManageTextView textView;
    private AppCompatCheckBox compoundButton;
    private InManageTextView errorView;
    private String errorText;

    public CompoundBtnFormView(Context context) {
        super(context);

        if (!isInEditMode())
            readAttributes(null);
    }

    public CompoundBtnFormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            readAttributes(attrs);
    }

    public CompoundBtnFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode())
            readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // When attrs is null, as from the one-argument constructor, no XML attribute is read, so
        // the default layout is used unless the theme sets one.
        final TypedArray typedArray = getContext().
                obtainStyledAttributes(attrs, R2.EditTextStyleable.EditTextFormView);

        int layoutResId = typedArray.getResourceId(R2.EditTextStyleable.EditTextFormView_layoutResource, 0);

        // A resource ID of 0 means the attribute was not given.
        if (layoutResId == 0)
            layoutResId = getDefaultLayoutResource();

        inflate(getContext(), layoutResId, this);
        bindViews();

        typedArray.recycle();
    }

    private int getDefaultLayoutResource() {
        return R2.layout.view_compound_btn_form;
    }

    private void bindViews() {
        textView = findViewById(R2.id.tvText);
        errorView = findViewById(R2.id.tvViewFormError);
        compoundButton = findViewById(R2.id.compoundButton);

        // Clicks anywhere on the row container toggle the checkbox, so tapping the label also
        // checks it.
        findViewById(R2.id.rlContainer).setOnClickListener(view -> toggleChecked(view));
    }

    private void toggleChecked(View view) {
        compoundButton.setChecked(!compoundButton.isChecked());
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setStringText(CharSequence text) {
        textView.setText(text);
    }

    public InManageTextView getTvText() {
        return textView;
    }

    public CompoundButton getCompoundButton() {
        return compoundButton;
    }

    public InManageTextView getTvError() {
        return errorView;
    }

    public boolean isChecked() {
        return getCompoundButton().isChecked();
    }

    public void setCompoundBtnChecked(boolean checked) {
        getCompoundButton().setChecked(checked);
    }

    public void disable() {
        findViewById(R2.id.rlContainer).setEnabled(false);
        textView.setEnabled(false);

        // Button tint lists exist from Lollipop on; on older versions only the container and the
        // text are disabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            compoundButton.setButtonTintList(ColorStateList.valueOf(Color.LTGRAY));
    }

    @Override
    public ValidationState getSession() {
        // Sets the text on every call, so a text changed through setErrorText after creation still
        // shows. INVISIBLE rather than GONE keeps the row height steady.
        errorView.setText(errorText);
        errorView.setVisibility(compoundButton.isChecked() ? INVISIBLE : VISIBLE);

        return compoundButton.isChecked() ? ValidationState.VALID : ValidationState.EMPTY;
    }
}
