/*
 * Provides the shared lifecycle for the app's dialog fragments. onCreateDialog builds a window
 * with right-to-left layout and a back-press hook, and onCreateView inflates the subclass layout
 * and drives the subclass hooks in a fixed order. Subclasses may supply OK and cancel buttons,
 * which share one click router that calls confirm or cancel; those in turn dismiss the dialog and
 * notify the registered listeners. Dismissal hides the keyboard through the hosting BaseActivity,
 * and detaching flushes the Logger.
 */
package il.co.calrivia.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.ui.Logger;

public abstract class BaseDialog extends DialogFragment {

    private CancelListener cancelListener;
    private DismissListener dismissListener;
    private OkListener okListener;
    private CloseListener closeListener;
    private boolean canceledOnTouchOutside = false;
    private  View rootView;
    private boolean dismissOnOk = true;
    private String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back press does nothing when the fragment is not cancelable; otherwise the close
                // listener hears of it before cancel dismisses and fires the cancel listener.
                if (BaseDialog.this.isCancelable()) {
                    notifyClose();
                    BaseDialog.this.cancel();
                }
            }
        };

        if (isTitleEnabled() && getTitleText() != null) {
            dialog.setTitle(getTitleText());
        } else {
            // Window features have to be requested before content is set on the dialog, which is
            // why this happens while the dialog is being built.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // The flag is copied to the dialog only here, so setCanceledOnTouchOutside must run before
        // the dialog is created to take effect.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        return dialog;
    }

    private String getTitleText() {
        return null;
    }

    private void notifyClose() {
        if (closeListener != null) closeListener.onClose(this);
    }

    private boolean isTitleEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 1 is ViewCompat's right-to-left constant; the direction is applied again in onStart,
        // after the window is shown.
        ViewCompat.setLayoutDirection(getDialog().getWindow().getDecorView(), 1);
        // Inflating with a null parent means the root layout parameters from the XML are not
        // resolved against a container.
        rootView = inflater.inflate(getLayoutId(), null);

        preInflate();

        // Order matters to subclasses: arguments are read before views are bound, and views are
        // bound before fillData writes into them and before listeners are attached.
        readArguments(getArguments());
        bindViews(rootView);
        fillData(getBaseApp().createProcessManager().getConfig());
        setupListeners();
        setupClickListeners();

        postInflate();

        return rootView;
    }

    private void preInflate() {

    }

    private void postInflate() {

    }

    protected BaseApplication getBaseApp() {
        return BaseApplication.getInstance();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.flush();
    }


    @Override
    public void dismiss() {
        // When the fragment is not attached to an activity nothing happens, not even the dismiss
        // listener. The host must be a BaseActivity or the cast fails.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard(getView());
            notifyDismiss();
            super.dismiss();
        }
    }

    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewCompat.setLayoutDirection(getDialog().getWindow().getDecorView(), 1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupClickListeners() {
        if (!(getCancelButton() == null && getOkButton() == null)) {

            // One listener serves both buttons; handleClick tells them apart by comparing the
            // clicked view.
            View.OnClickListener onClickListener = view -> handleClick(view);

            if (getCancelButton() != null) getCancelButton().setOnClickListener(onClickListener);
            if (getOkButton() != null) getOkButton().setOnClickListener(onClickListener);
        }
    }

    private void handleClick(View view) {
        if (getCancelButton() != null && view.equals(getCancelButton())) {
            cancel();
        } else if (getOkButton() != null && view.equals(getOkButton())) {
            confirm();
        }
    }

    public void cancel() {
        // The dialog is dismissed, which also fires the dismiss listener, before the cancel
        // listener runs.
        dismiss();
        if (cancelListener != null) cancelListener.onCancelledClick(this);
    }

    protected void confirm() {
        if (isDismissOnOk()) dismiss();
        // The OK listener runs only after dismiss has already notified the dismiss listener, when
        // dismissal is enabled.
        if (okListener != null) okListener.onOkClick(this);
    }

    private boolean isDismissOnOk() {
        return dismissOnOk;
    }

    void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected void readArguments(Bundle arguments){

    }
    protected abstract void bindViews(View rootView);
    protected abstract void fillData(ValueResolver valueResolver);
    protected abstract void setupListeners();
    protected abstract int getLayoutId();
    protected View getOkButton() {
        return null;
    }
    protected View getCancelButton() {
        return null;
    }

    public interface CancelListener {
        void onCancelledClick(BaseDialog dialog);
    }

    public interface DismissListener {
        void onDismissListener(BaseDialog dialog);
    }

    public interface OkListener {
        void onOkClick(BaseDialog dialog);
    }

    public interface CloseListener {
        void onClose(BaseDialog dialog);
    }

}
