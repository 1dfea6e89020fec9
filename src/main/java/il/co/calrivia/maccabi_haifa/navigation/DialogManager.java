/*
 * Builds and shows the app's dialogs on the current activity. createErrorFragment supplies the
 * error dialog for a failed request, suppressing it for one request name. showInfoDialog and
 * showInputDialog copy only the supplied values into a Bundle of named arguments and attach
 * listeners that skip a null callback. A single lazily created instance serves the application.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.dialogs.BaseDialog.CancelListener;
import il.co.calrivia.dialogs.BaseDialog.OkListener;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.managers.DialogController;
import il.co.calrivia.maccabi_haifa.dialogs.ErrorMessageDialog;
import il.co.calrivia.maccabi_haifa.dialogs.InputDialog;
import il.co.calrivia.maccabi_haifa.dialogs.TwoButtonsDialog;

public class DialogManager extends DialogController {

	/**
	 * Later calls return the first instance and ignore context.
	 */
	public static DialogManager getInstance(BaseApplication context) {
		if (instance == null) {
			instance = new DialogManager(context);
		}
		return instance;
	}
	
	@Override
	public BaseDialog createErrorFragment(Bundle bundle) {
		// A bundle whose request_name is validateVersion, in any letter case, yields null, so
		// callers must be ready for no dialog.
		if (bundle.containsKey("request_name")) {
			String requestName = bundle.getString("request_name");
			if (requestName != null) {
				if (requestName.equalsIgnoreCase("validateVersion")) {
					return null;
				}
			}
			
		}
		// Receivers are unregistered only while an activity is current, before the error dialog is
		// built.
		if (appContext != null) {
			if (appContext.getCurrentActivity() != null) {
				appContext.createDialogController().unregisterReceivers();
			}
		}
		// The request bundle is passed on unchanged as the dialog's arguments.
		BaseDialog dlg = new ErrorMessageDialog();
		dlg.setArguments(bundle);
		return dlg;
	}

	private static DialogManager instance;

	private DialogManager(BaseApplication context) {
		super(context);
	}

	/**
	 * Zero image, false flags and null strings are left out of the arguments. Needs a current
	 * activity, which shows the dialog.
	 */
	void showInfoDialog (int image, boolean needToMinimizeSimlesMargins, boolean needToAlignToStart, String title,
						  String subTitle, String okText, String closeText, final OkListener okListener,
						  final CancelListener cancelListener) {
		TwoButtonsDialog dialog = new TwoButtonsDialog();
		Bundle args = new Bundle();
		if (image != 0) {
			args.putInt("dialog_image", image);
		}
		if ( needToMinimizeSimlesMargins ) {
			args.putBoolean( "minimize_sides_margins" , true );
		}
		if ( needToAlignToStart ) {
			args.putBoolean( "need_to_align_start" , true );
		}
		if (title != null) {
			args.putString("dialog_title", title);
		}
		if (subTitle != null) {
			args.putString("dialog_sub_title", subTitle);
		}
		if ( okText != null ) {
			args.putString("dialog_btn_ok", okText);
		}
		if (closeText != null) {
			args.putString("dialog_btn_close", closeText);
		}
		// Null listeners are allowed: the wrappers check them before each click is forwarded.
		dialog.setOkListener( ( OkListener ) dialog1 -> notifyOkClick(okListener, dialog1 ) );
		dialog.setCancelListener( ( CancelListener ) dialog1 -> notifyCancelClick(cancelListener, dialog1 ) );
		appContext.getCurrentActivity().showDialogWithArgs(dialog, args);
	}

	private static void notifyOkClick(OkListener okListener, BaseDialog dialog) {
		if (okListener != null) {
			okListener.onOkClick(dialog);
		}
	}

	private static void notifyCancelClick(CancelListener cancelListener, BaseDialog dialog) {
		if (cancelListener != null) {
			cancelListener.onCancelledClick(dialog);
		}
	}

	/**
	 * Unlike the other strings, error must be non-null; an empty error is left out. is_token is
	 * always stored, true or false.
	 */
	void showInputDialog(boolean isToken, String title, int inputType, String error, String hint,
						 String okText, String closeText, InputDialog.OkListener okListener) {
		InputDialog dialog = new InputDialog();
		Bundle args = new Bundle();
		if (title != null) {
			args.putString("dialog_title", title);
		}
		if (inputType != 0) {
			args.putInt("dialog_input_type", inputType);
		}
		if (!error.isEmpty()) {
			args.putString("dialog_input_error", error);
		}
		if (hint != null) {
			args.putString("dialog_input_hint", hint);
		}
		if (okText != null) {
			args.putString("dialog_btn_ok", okText);
		}
		if (closeText != null) {
			args.putString("dialog_btn_close", closeText);
		}
		args.putBoolean("is_token", isToken);
		dialog.setOkListener((dialog1, value) -> notifyInputOk(okListener, dialog1, value));
		appContext.getCurrentActivity().showDialogWithArgs(dialog, args);
	}

	private static void notifyInputOk(InputDialog.OkListener okListener, TypedRequestSender dialog, String value) {
		if (okListener != null) {
			okListener.onOk(dialog, value);
		}
	}
}
