/*
 * Popup queue whose dialogs are PopupDialog instances. getConfig builds a new one on each call,
 * and its OK listener does nothing, so confirming a popup has no extra effect here.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.managers.PopupQueue;
import il.co.calrivia.maccabi_haifa.dialogs.PopupDialog;

public class PopupFlow extends PopupQueue {

    private PopupFlow(BaseApplication context) {
        super(context);
    }

    // ***** Initialization *****
    public static PopupFlow getInstance(BaseApplication context) {
        if ( instance == null ) {
            instance = new PopupFlow(context);
        }
        return (PopupFlow) instance;
    }

    // ** OVERRIDES/CALLBACKS **

    @Override
    public BaseDialog getConfig() {
        // Each call returns a new dialog, so queued popups never share a dialog object.
        PopupDialog dialog = new PopupDialog();
        dialog.setOkListener(popup -> onPopupOk(popup));
        return dialog;
    }

    private static void onPopupOk(BaseDialog popupDialog) {
        // Nothing to do on confirmation
    }
}
