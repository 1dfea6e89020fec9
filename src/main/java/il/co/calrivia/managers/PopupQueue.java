/*
 * Queues popup items and shows them one at a time on the current activity, waiting until the
 * activity is ready. Each shown item's key is stored under TAG, so an item is displayed at most
 * once. The first popup of a batch appears at once; later ones wait the message interval.
 * Dismissing a dialog or tapping a button can open a deep link and then schedules the next item.
 * markFinished creates the queue, so it must be called before enqueue.
 */
package il.co.calrivia.managers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.model.PopupItem;
import il.co.calrivia.ui.DialogButton;
import il.co.calrivia.user.DeepLink;

public class PopupQueue extends DialogController {

    protected static PopupQueue instance;
    // Storage key under which shown popups are recorded
    private static final String TAG = PopupQueue.class.getName();
    private LinkedList<PopupItem> pending;
    private Handler handler;
    private boolean firstPopup = true;
    /**
     * Checks readiness again when it fires, since the activity may have changed during the delay.
     */
    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (canShowPopup()) {
                showPopup(pending.poll());
                // Becomes true once the queue empties, so the next batch starts with no delay.
                firstPopup = pending.size() == 0;
            }
        }
    };

    protected PopupQueue(BaseApplication appContext) {
        super(appContext);
    }

    public static PopupQueue getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new PopupQueue(app);
        }
        return instance;
    }

    @Override
    public void start() {

    }

    @Override
    public void markFinished() {
        super.markFinished();
        pending = new LinkedList<>();
    }

    void enqueue(List<PopupItem> popupItems) {
        pending.addAll(popupItems);
        tryShowNext();
    }

    public void tryShowNext() {
        if (canShowPopup()) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        if (!pending.isEmpty()) {
            // Each schedule uses a new Handler bound to the calling thread's looper.
            long delay = firstPopup ? 0 : appContext.getNavigationState().getMedia().getMessageInterval();
            handler = new Handler();
            handler.postDelayed(dispatchRunnable, delay);
        }
    }

    private void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacks(dispatchRunnable);
        }
        handler = null;
    }

    private boolean tryMarkShown(PopupItem popupItem) {
        String shown = appContext.getStoredValue(TAG, popupItem.getKey());
        if (shown != null) {
            // The item was already polled; a repeat is skipped by moving straight on to the next
            // one.
            cancelScheduled();
            scheduleNext();
        }
        // Returns true only for items never recorded before.
        return shown == null;
    }

    private boolean canShowPopup() {
        BaseActivity baseActivity = appContext.getCurrentActivity();
        return baseActivity != null && baseActivity.isReady() && !pending.isEmpty();
    }

    private void showPopup(PopupItem popupItem) {
        BaseActivity baseActivity = appContext.getCurrentActivity();
        if (tryMarkShown(popupItem) && baseActivity != null) {
            // Here createErrorFragment returns null, so the built-in dialog path runs unless a
            // subclass supplies a dialog.
            BaseDialog baseDialog = getConfig();
            if (baseDialog != null) {
                Bundle b = new Bundle();
                b.putSerializable("popupResponse", popupItem);
                baseDialog.setDismissListener(this::onDialogDismissed);
                appContext.getCurrentActivity().showDialogWithArgs(baseDialog, b);
            } else {
                baseActivity.runOnUiThread(() -> showDialog(popupItem));
            }
            // Recorded after the dialog is requested, whichever path showed it.
            appContext.updateValue(TAG, popupItem.getKey(), true + "");
        }
    }

    private void onDialogDismissed(BaseDialog dialog) {
        addOverlay(dialog.getTitle());
    }

    private void showDialog(PopupItem popupItem) {
        String title = popupItem.getTitle();
        String subTitle = popupItem.getSubTitle();
        String content = popupItem.getContent();
        List<DeepLink> options = popupItem.getButtons();
        List<DialogButton> buttons = new ArrayList<>();
        for (DeepLink item : options) {
            buttons.add(new DialogButton(item.getTitle(), (dialog, which) -> onOptionClicked(item, dialog, which)));
        }

        // With one button, subtitle and content are joined by a newline. Otherwise the first two
        // buttons are used, and the content is not shown.
        if (buttons.size() == 1) {
            showAlertDialog(title, subTitle + "\n" + content, buttons.get(0));

        } else {
            showTwoButtonDialog(title, subTitle, buttons.get(0), buttons.get(1));
        }
    }

    private void onOptionClicked(DeepLink item, DialogInterface dialog, int which) {
        addOverlay(item.getDeeplink());
    }

    private void addOverlay(String deeplink) {
        // A null link just continues the queue.
        if (deeplink != null) {
            appContext.createUrlHandler().handleLink(deeplink);
        }
        if (!pending.isEmpty()) {
            scheduleNext();
        }
    }

    public BaseDialog getConfig() {
        return createErrorFragment(null);
    }

    @Override
    public BaseDialog createErrorFragment(Bundle b) {
        return null;
    }
}
