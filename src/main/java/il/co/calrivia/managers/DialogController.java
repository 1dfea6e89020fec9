/*
 * Shared helper that shows and hides a progress overlay and builds alert, confirm and permission
 * dialogs against the current activity. The overlay is inflated from the layout id given to
 * setProgressLayout, tagged "progressBar" and added to the activity's content frame; onDetach adds
 * it, unregisterReceivers removes it, and adding is skipped while one with that tag exists.
 * showMessage goes through showRequestResult to a one-button alert. requestPermission builds a
 * two-button dialog whose positive button opens the app's system settings page.
 */
package il.co.calrivia.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import il.co.calrivia.R2;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.ui.DialogButton;

public class DialogController
	extends BaseLifecycleHandler
{
	/**
	 * Created on the first getInstance call; later calls ignore their app argument. start() clears
	 * it, so the next call builds a new instance.
	 */
	private static DialogController instance = null;
	/**
	 * Static, so a layout id set through any instance applies to all of them; it needs to be set
	 * before createOverlay inflates it.
	 */
	private static int progressLayoutId;
	
	protected DialogController(BaseApplication app)
	{
		super(app);
	}
	
	public static DialogController getInstance(BaseApplication app)
	{
		if (instance == null)
		{
			instance = new DialogController(app);
		}
		return instance;
	}
	
	@Override
	public void start()
	{
		instance = null;
	}
	
	void setProgressLayout(int progressFrameLayout)
	{
		progressLayoutId = progressFrameLayout;
	}
	
	public void onDetach()
	{
		addOverlay("progressBar");
	}
	
	private void addOverlay(String tag)
	{
		BaseActivity activity = appContext.getCurrentActivity();
		if (activity == null) { return; }
		View view = createOverlay(activity, tag);
		if (view != null)
		{
			((FrameLayout)activity.findViewById(android.R.id.content)).addView(view);
		}
	}
	
	public View createOverlay(Activity activity, String tag)
	{
		if (activity == null) { return null; }
		FrameLayout parent = (FrameLayout)activity.findViewById(android.R.id.content);
		// Finding a child with this tag means the overlay is already shown, so null is returned
		// and addOverlay adds nothing.
		View child = findOverlay(parent, tag);
		if (child != null)
		{
			if (child.getTag().equals(tag))
			{
				return null;
			}
		}
		View progressBar = View.inflate(activity, progressLayoutId, null);
		progressBar.setTag(tag);
		// The content frame gets a no-op click listener while the overlay exists; removeOverlay
		// clears it again.
		parent.setOnClickListener(view -> onOverlayClick(view));
		return progressBar;
	}
	
	private View findOverlay(FrameLayout parent, Object tag)
	{
		// Scans only direct children and matches tags with equals; children without a tag are
		// skipped.
		for (int i = 0, count = parent.getChildCount(); i < count; i++)
		{
			Object childTag = parent.getChildAt(i).getTag();
			if (childTag != null && childTag.equals(tag))
			{
				return parent.getChildAt(i);
			}
		}
		return null;
	}
	
	// Consumes clicks on the content while the overlay is shown.
	private static void onOverlayClick(View v)
	{
	}
	
	public void unregisterReceivers()
	{
		removeOverlay("progressBar");
	}
	
	private void removeOverlay(String tag)
	{
		BaseActivity activity = appContext.getCurrentActivity();
		if (activity == null) { return; }
		FrameLayout parent = (FrameLayout)activity.findViewById(android.R.id.content);
		View child = findOverlay(parent, tag);
		// The listener is cleared and the view removed only when an overlay with the tag was
		// found; otherwise nothing changes.
		if (child != null)
		{
			parent.setOnClickListener(null);
			parent.removeView(child);
		}
	}
	
	public void showMessage(String message)
	{
		showRequestResult(message, "", true);
	}
	
	/**
	 * The plain alert is used when the request name is empty, no fragment is created, or the
	 * request failed. Because showMessage passes an empty name, it always ends in the alert.
	 */
	void showRequestResult(String message, String requestName, boolean requestSucceeded)
	{
		Bundle args = new Bundle();
		args.putString("request_name", requestName);
		args.putBoolean("request_success", requestSucceeded);
		BaseDialog fragment = createErrorFragment(args);
		if (requestName.isEmpty() || fragment == null || !requestSucceeded)
		{
			// The dismiss label is looked up by the key "alert_confirm", with its string resource
			// id passed alongside.
			String btnDismiss = appContext.createProcessManager().getConfig().resolve("alert_confirm", R2.StringIds.alert_confirm);
			DialogButton positiveButton = new DialogButton(btnDismiss, (dialog1, which) -> dismissDialog(dialog1, which));
			showAlert(message, positiveButton);
		}
		else
		{
			showErrorFragment(fragment, message);
		}
	}
	
	/**
	 * Returns null here, so showRequestResult takes the alert path unless a subclass returns a
	 * dialog.
	 */
	public BaseDialog createErrorFragment(Bundle args)
	{
		return null;
	}
	
	private static void dismissDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	
	void showErrorFragment(BaseDialog fragment, String message)
	{
		Bundle bundle = fragment.getArguments();
		// Only a non-empty message leads to the dialog being shown. It is stored under "errorMSG"
		// with the confirm label, and a bundle is created first if the fragment had none.
		if (bundle != null && bundle.isEmpty() && message.isEmpty())
		{
			return;
		}
		if (bundle == null)
		{
			bundle = new Bundle();
		}
		if (!message.isEmpty())
		{
			bundle.putString("errorMSG", message);
			bundle.putString("alert_confirm", appContext.createProcessManager().getConfig().resolve("alert_confirm", R2.StringIds.alert_confirm));
			fragment.setArguments(bundle);
			appContext.getCurrentActivity().showDialog(fragment);
		}
		else
		{
			return;
		}
	}
	
	public void requestPermission(String permission)
	{
		requestPermissionWithFallback(permission, null);
	}
	
	/**
	 * When a button is supplied, only its label is replaced, so its own listener stays as the
	 * negative action. With null, a negative button with no listener is created; requestPermission
	 * always passes null.
	 */
	private void requestPermissionWithFallback(String permission, DialogButton permissionChanged)
	{
		String disableRequest = appContext.createProcessManager().getConfig().resolve("permission_negative_btn", R2.StringIds.permission_negative_btn);
		
		String btnPlace = appContext.createProcessManager().getConfig().resolve("permission_positive_btn", R2.StringIds.permission_positive_btn);
		DialogButton positiveButton = new DialogButton(btnPlace, (dialog1, which) -> openAppSettings(dialog1, which));
		DialogButton negativeButton;
		if (permissionChanged == null)
		{
			negativeButton = new DialogButton(disableRequest, null);
		}
		else
		{
			negativeButton = permissionChanged;
			negativeButton.setLabel(disableRequest);
		}
		// The permission string itself becomes the dialog message.
		appContext.createDialogController().showConfirmDialog(permission, positiveButton, negativeButton);
	}
	
	/**
	 * Opens the system application-details screen for this package and starts it for a result from
	 * the current activity.
	 */
	private void openAppSettings(DialogInterface dialog, int which)
	{
		final Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.parse("package:" + appContext.getPackageName()));
		appContext.getCurrentActivity().startActivityForResult(i, 10002);
	}
	
	void showAlert(String message, DialogButton okListener)
	{
		showAlertDialog("", message, okListener);
	}
	
	/**
	 * The title is set only when it is non-blank after trimming. The dialog cannot be cancelled by
	 * the back key or by touching outside it, so the positive button is the only way to close it.
	 */
	void showAlertDialog(String title, String message, DialogButton acceptButton)
	{
		if (appContext.getCurrentActivity() != null &&
			message != null &&
			!message.isEmpty())
		{
			AlertDialog.Builder builder = getConfig();
			if (title.trim().compareTo("") != 0)
			{
				builder.setTitle(title);
			}
			builder.setMessage(message);
			// onPositiveClick dismisses the dialog first, then forwards the click to the button's
			// own listener if it has one.
			builder.setPositiveButton(acceptButton.getLabel(), (dialog1, which) -> onPositiveClick(acceptButton, dialog1, which));
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	private static void onPositiveClick(DialogButton acceptButton, DialogInterface dialog, int which)
	{
		dialog.dismiss();
		DialogInterface.OnClickListener positiveCallback = acceptButton.getListener();
		if (positiveCallback != null)
		{
			positiveCallback.onClick(dialog, which);
		}
	}
	
	void showConfirmDialog(String message, DialogButton acceptButton, DialogButton rejectionButton)
	{
		showTwoButtonDialog("", message, acceptButton, rejectionButton);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	void showTwoButtonDialog(String title, String message, DialogButton acceptButton, DialogButton rejectionButton)
	{
		if (appContext.getCurrentActivity() == null)
		{
			return;
		}
		if (message != null && !message.isEmpty())
		{
			AlertDialog.Builder builder = getConfig();
			
			if (title.trim().compareTo("") != 0)
			{
				builder.setTitle(title);
			}
			builder.setMessage(message);
			builder.setPositiveButton(acceptButton.getLabel(), acceptButton.getListener());
			builder.setNegativeButton(rejectionButton.getLabel(), rejectionButton.getListener());
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * Wraps the current activity in the Material light dialog theme from Lollipop on and in Holo
	 * light before that. Both callers have already checked that an activity exists.
	 */
	private AlertDialog.Builder getConfig()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		? new AlertDialog.Builder(new ContextThemeWrapper(appContext.getCurrentActivity(), android.R.style.Theme_Material_Light_Dialog))
		: new AlertDialog.Builder(new ContextThemeWrapper(appContext.getCurrentActivity(), android.R.style.Theme_Holo_Light));
	}
}
