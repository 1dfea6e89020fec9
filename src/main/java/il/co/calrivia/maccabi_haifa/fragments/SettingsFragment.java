/*
 * Builds the settings screen: user number, app version, OS line, a terms link, a notifications
 * checkbox and a developers environment link shown only to active users in the development
 * environment. initViews finds the views and sets their start state, applyLocalizedStrings fills
 * the texts, and setupViews wires clicks to private handlers that forward to a SettingsListener.
 * The notifications toggle passes the new state along with requestListener, whose callback flips
 * the box back.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.view.View;

import il.co.calrivia.interfaces.RequestSender;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.requests.SetNotificationSettingsRequest;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.DeviceInfo;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageCheckBox;
import il.co.calrivia.widgets.InManageTextView;

public class SettingsFragment extends BaseMaccabiFragment {

    private InManageTextView title, notificationsText, termsText, developersEnvironmentText;
    private View userNumView, versionNumView, systemView, termsContainer;
    private InManageCheckBox notificationsCheckBox;
    private SettingsListener listener;

    // Reverts the checkbox state when the notification settings request reports back here
    private final RequestSender requestListener = new RequestSender() {
        @Override
        public void send(String tag, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {
            // Only the notification settings request flips the checkbox; callbacks for any other
            // request leave it as is. By then the click has already toggled the box, so flipping
            // undoes the user's change, e.g. a box checked by the tap becomes unchecked again.
            if (request instanceof SetNotificationSettingsRequest)
                notificationsCheckBox.setChecked(!notificationsCheckBox.isChecked());
        }
    };

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("settings_header_title", R.string.settings_header_title));
        return actionBarType;
    }

    @Override
    protected void initViews(View view) {
        title = (InManageTextView) view.findViewById(R.id.tvTitle);
        userNumView = view.findViewById(R.id.vUserNum);
        versionNumView = view.findViewById(R.id.vVersionNum);
        systemView = view.findViewById(R.id.vSystem);
        termsText = (InManageTextView) view.findViewById(R.id.tvTerms);
        termsContainer = view.findViewById(R.id.rlContainer);
        notificationsText = (InManageTextView) view.findViewById(R.id.tvNotifications);
        notificationsCheckBox = (InManageCheckBox) view.findViewById(R.id.cbNotifications);
        developersEnvironmentText = (InManageTextView) view.findViewById(R.id.tvDevelopersEnvironment);

        UserProfile user = getMaccabiApp().getLoginFlow().getUser();
        // Both conditions must hold; an inactive user never sees the developers link, even in the
        // development environment.
        developersEnvironmentText.setVisibility(user.isActive() && user.isDevelopmentEnvironment() ? View.VISIBLE : View.GONE);

        // The start state mirrors push readiness, not a saved preference.
        notificationsCheckBox.setChecked(getMaccabiApp().getPushFlow().isPushReady());
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        title.setText(translationManager.resolve("settings_title", R.string.settings_title));
        ((InManageTextView) userNumView.findViewById(R.id.tvTitle)).setText(translationManager.resolve("settings_user_num", R.string.settings_user_num));
        ((InManageTextView) versionNumView.findViewById(R.id.tvTitle)).setText(translationManager.resolve("settings_version_num", R.string.settings_version_num));
        ((InManageTextView) systemView.findViewById(R.id.tvTitle)).setText(translationManager.resolve("settings_system", R.string.settings_system));

        // A null user id means no logged-in user, so the value shows the translated placeholder;
        // the system row below joins the translated label and the OS version with one space.
        String userId = getMaccabiApp().getLoginFlow().getUser().getUserId();
        ((InManageTextView) userNumView.findViewById(R.id.tvValue)).setText(userId == null ? translationManager.resolve("settings_not_logged_user", R.string.settings_not_logged_user) : userId);

        ((InManageTextView) versionNumView.findViewById(R.id.tvValue)).setText(getMaccabiApp().getVersionName());

        ((InManageTextView) systemView.findViewById(R.id.tvValue)).setText(new StringBuilder(translationManager.resolve("settings_system_android", R.string.settings_system_android) + " " + DeviceInfo.getOsVersion()));

        notificationsText.setText(translationManager.resolve("settings_get_notifications", R.string.settings_get_notifications));
        termsText.setText(translationManager.resolve("settings_terms", R.string.settings_terms));

        // This text comes straight from app resources rather than from the translation manager.
        developersEnvironmentText.setText(getMaccabiApp().getText(R.string.developers_environment));
    }

    @Override
    protected void setupViews() {
        developersEnvironmentText.setOnClickListener(this::onDevEnvironmentClick);
        termsText.setOnClickListener(this::onTermsClick);
        notificationsCheckBox.setOnClickListener(this::onNotificationsClick);
        // Tapping the whole row clicks the checkbox, which toggles it and runs
        // onNotificationsClick just like a direct tap.
        termsContainer.setOnClickListener(this::onNotificationsRowClick);
    }

    private void onDevEnvironmentClick(View v) {
        // Without a listener, clicks on these controls do nothing.
        if (listener != null) listener.onDevEnvironmentClick();
    }

    private void onTermsClick(View v) {
        if (listener != null) listener.onTermsClick();
    }

    private void onNotificationsClick(View v) {
        // isChecked is read after the click has toggled the box, so notifyUser is the state the
        // user just chose.
        if (listener != null) listener.onNotificationsToggled(notificationsCheckBox.isChecked(), requestListener);
    }

    private void onNotificationsRowClick(View v) {
        notificationsCheckBox.performClick();
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_settings;
    }

    /**
     * Host callbacks for the three interactive controls; onNotificationsToggled also receives the
     * callback that can revert the checkbox.
     */
    public interface SettingsListener {

        void onTermsClick();

        void onNotificationsToggled(boolean notifyUser, RequestSender requestListener);

        void onDevEnvironmentClick();
    }
}
