/*
 * Shows diagnostic information about the running app. BaseDialog inflates the layout, then calls
 * readArguments to pick up the package name the caller passed, then bindViews to look up each text
 * view and check box. fillData then writes the app name, version, URLs, user agent, requested
 * permissions, application token and several feature states into them. setupListeners attaches
 * nothing, so the check boxes only reflect what fillData set. The push-service check resolves a
 * class by reflection under the given package.
 */
package il.co.calrivia.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import il.co.calrivia.PushGcmIntentService;
import il.co.calrivia.R;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.widgets.FontProvider;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class AboutAppDialog extends BaseDialog {

    private InManageTextView appNameView, versionNameView, serverVersionView, urlView, userAgentView, permissionsView, fullUrlView, gcmNotExistView, applicationTokenView;
    private CheckBox googleAnalyticsCheckBox, pushNotificationCheckBox, encryptionCheckBox, fontTypeCheckBox;
    /**
     * Package name from the arguments. It stays null when no arguments were passed and becomes an
     * empty string when the bundle lacks the key; isAppInstalled builds a class name from it.
     */
    private String appPackage;

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        if (arguments != null) {
            appPackage = arguments.getString("appPackage", "");
        }
    }

    @Override
    protected void bindViews(View view) {
        gcmNotExistView = (InManageTextView) view.findViewById(R.id.tvGCMNotExist);
        appNameView = (InManageTextView) view.findViewById(R.id.tvApplicationName);
        versionNameView = (InManageTextView) view.findViewById(R.id.tvApplicationVersionName);
        serverVersionView = (InManageTextView) view.findViewById(R.id.tvApplicationServerVersion);
        urlView = (InManageTextView) view.findViewById(R.id.tvUrl);
        userAgentView = (InManageTextView) view.findViewById(R.id.tvUserAgent);
        permissionsView = (InManageTextView) view.findViewById(R.id.tvPermissions);
        fullUrlView= (InManageTextView) view.findViewById(R.id.tvFullUrl);
        googleAnalyticsCheckBox = (CheckBox) view.findViewById(R.id.cbGoogleAnalytics);
        pushNotificationCheckBox = (CheckBox) view.findViewById(R.id.cbPushNotification);
        encryptionCheckBox = (CheckBox) view.findViewById(R.id.cbEncryption);
        fontTypeCheckBox = (CheckBox) view.findViewById(R.id.cbFontType);
        applicationTokenView= (InManageTextView) view.findViewById(R.id.tvApplicationToken);
    }

    @Override
    protected void fillData(ValueResolver values) {
        appNameView.setText(getBaseApp().getAppNameHeader());
        versionNameView.setText(getBaseApp().getVersionName());
        serverVersionView.setText("1.0/");
        urlView.setText(Environment2.baseUrl);
        userAgentView.setText(Environment2.getInstance(getBaseApp()).getUserAgent());
        fullUrlView.setText(Environment2.fullUrl);
        fillPermissions();
        googleAnalyticsCheckBox.setChecked(getBaseApp().createAnalyticsHub().getConfig().isFinished());
        // Checked only when the registrar call returns true and the push service class resolves;
        // because of the &&, the reflection lookup is skipped when the first call returns false.
        pushNotificationCheckBox.setChecked(getBaseApp().createGcmRegistrar().unregisterReceivers() && isAppInstalled());
        // The warning is the inverse of the lookup: hidden when the push service class is found,
        // visible otherwise.
        gcmNotExistView.setVisibility(isAppInstalled()?View.GONE:View.VISIBLE);
        encryptionCheckBox.setChecked(BaseEncryption.hasEncryptionKey());
        fontTypeCheckBox.setChecked(FontProvider.useCustomFont);
        applicationTokenView.setText(ApplicationTokenServerRequest.applicationToken());
    }

    // True when the app package contains the push service class
    private boolean isAppInstalled() {
        try {
            // Builds the fully qualified name from the package and the simple class name, e.g.
            // package a.b gives a.b.PushGcmIntentService; only a ClassNotFoundException is turned
            // into false.
            Class.forName(appPackage + "." + PushGcmIntentService.class.getSimpleName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void fillPermissions() {
        List<String> permissions = getBaseApp().getRequestedPermissions();
        // Every permission, the last one included, is followed by a newline; an empty list leaves
        // the view with empty text.
        StringBuilder builder = new StringBuilder();
        for (String s : permissions) {
            builder.append(s);
            builder.append("\n");
        }
        permissionsView.setText(builder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_about_application;
    }

    @Override
    protected void setupListeners() {

    }
}
