/*
 * Base for form screens. On create it sets the window's soft input mode to adjust-pan, and on the
 * first view it wires the continue button. A click on that button hides the keyboard, has the
 * subclass fill a fresh field list and validates those fields. submitForm runs only when
 * validation passes. Validation combines each field's ValidationState with isFormConsistent, which
 * subclasses override for cross-field checks.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class FormFragment extends BaseFragment {

    private InManageTextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; setSoftInputMode does nothing if no activity is attached yet.
        setSoftInputMode(getSoftInputMode());
    }

    @Override
    protected final void setupViews() {
        if (isFirstView()) {
            View continueButton = getContinueButton();
            if (continueButton != null) {
                // Set only on the first view because the same root view, and so the same button,
                // is reused later.
                continueButton.setOnClickListener(this::onContinueClicked);
            }

            setupListeners();
        }
    }

    private void onContinueClicked(View continueButton) {
        hideKeyboard();

        // The clicked view must be the current continue button; any other view given this listener
        // does nothing.
        if (getContinueButton() != null &&
                continueButton.equals(getContinueButton())) {
            // A new list per click, so fields from an earlier attempt never carry over.
            fields = new ArrayList<>();
            collectFields(fields);

            if (validateFields()) {
                submitForm();
            }
        }
    }

    /**
     * Only set in onContinueClicked, so validateFields must run after collectFields has filled it.
     */
    private Collection<SessionProvider> fields;

    protected boolean validateFields() {
        // True while no field has been filled in (valid or invalid).
        boolean allEmpty = true;
        // True while every field is valid.
        boolean allValid = true;

        for (SessionProvider field : fields) {
            ValidationState state = field.getSession();
            // A state other than these three leaves both flags unchanged.
            switch (state) {
                case INVALID:
                    allEmpty = false;
                    allValid = false;
                    break;
                case EMPTY:
                    allValid = false;
                    break;
                case VALID:
                    allEmpty = false;
                    break;
                default:
                    break;
            }
        }

        // Example: one EMPTY and two VALID fields give allEmpty false and allValid false, so the
        // result is false and no status shows. All EMPTY with an inconsistent form shows the
        // status view. All VALID with a consistent form returns true.
        boolean consistent = isFormConsistent();
        boolean showError = !consistent && allEmpty;

        if (statusView != null) {
            statusView.setVisibility(showError ? View.VISIBLE : View.INVISIBLE);
        }

        return consistent && allValid && !showError;
    }

    private int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    protected abstract void submitForm();

    protected abstract void collectFields(Collection<SessionProvider> fields);

    protected abstract View getContinueButton();

    boolean isFormConsistent() {
        return true;
    }

    protected abstract void setupListeners();

}
