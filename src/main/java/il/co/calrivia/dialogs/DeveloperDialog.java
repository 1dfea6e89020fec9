/*
 * Presents a developer menu whose entries depend on the logged-in user's profile: send logs, an
 * entry that opens AboutAppDialog, and toggles for a development and a staging server. bindViews
 * reads the user flags to decide which entries show, and reads the current environment flags from
 * the start-up manager's arguments. fillData labels the toggles from those flags. A click
 * relaunches the app with new environment extras, opens AboutAppDialog or calls the share manager,
 * and every click then dismisses this dialog.
 */
package il.co.calrivia.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import il.co.calrivia.R;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageTextView;

public class DeveloperDialog extends BaseDialog {

    private boolean developersEnvironmentEnabled,stagingEnabled;
    private InManageTextView sendLogsView, developersEnvView, appCheckListView,stageEnvView;

    @Override
    protected void bindViews(View rootView) {
        setCanceledOnTouchOutside(true);
        sendLogsView = (InManageTextView) rootView.findViewById(R.id.tvSendLogs);
        developersEnvView = (InManageTextView) rootView.findViewById(R.id.tvDevelopersEnvironment);
        stageEnvView= (InManageTextView) rootView.findViewById(R.id.tvStageEnvironment);
        appCheckListView = (InManageTextView) rootView.findViewById(R.id.tvAppCheckListDialog);
        sendLogsView.setVisibility(getBaseApp().createLoginManager().getUser().isShowSendCallLog() ? View.VISIBLE : View.GONE);
        // These are the same keys the toggle methods put into the relaunch extras, so the flags
        // describe the environment this run was started with.
        developersEnvironmentEnabled = getBaseApp().createStartUpManager().getArguments().getBoolean("development_enviroment");
        stagingEnabled=getBaseApp().createStartUpManager().getArguments().getBoolean("staging_enviroment");
        UserProfile userProfile = getBaseApp().createLoginManager().getUser();
        developersEnvView.setVisibility(userProfile.isDevelopmentEnvironment() ? View.VISIBLE : View.GONE);
        stageEnvView.setVisibility(userProfile.getStagingEnvironment() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void fillData(ValueResolver values) {
        developersEnvView.setText(developersEnvironmentEnabled ?
                getBaseApp().getResources().getString(R.string.exit_developers_enviroment) :
                getBaseApp().getResources().getString(R.string.to_developers_enviroment));
        stageEnvView.setText(stagingEnabled?"יציאה מסביבת stage":"מעבר לסביבת stage");
    }

    @Override
    protected void setupListeners() {
        sendLogsView.setOnClickListener(clickListener);
        appCheckListView.setOnClickListener(clickListener);
        developersEnvView.setOnClickListener(clickListener);
        stageEnvView.setOnClickListener(clickListener);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_developers;
    }

    /**
     * Initialized at construction, so it is already set when setupListeners runs from onCreateView
     * even though it is declared below it.
     */
    private final View.OnClickListener clickListener = this::handleClick;

    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSendLogs) {
            getBaseApp().createShareManager().onDetach();
        } else if (id == R.id.tvDevelopersEnvironment) {
            toggleDevelopersEnvironment();
        } else if (id == R.id.tvAppCheckListDialog) {
            openAppCheckList();
        }else if(id==R.id.tvStageEnvironment){
            toggleStageEnvironment();
        }
        // Runs for every click, including ids that match no branch.
        dismiss();
    }

    private void openAppCheckList() {
        AboutAppDialog dialog = new AboutAppDialog();
        Bundle extras = new Bundle();
        // AboutAppDialog reads this key in readArguments and uses it to look up the push service
        // class.
        extras.putString("appPackage", getBaseApp().getPackageName());
        dialog.setArguments(extras);
        getBaseApp().getCurrentActivity().showDialog(dialog);
    }

    private void toggleDevelopersEnvironment() {
        String developmentUrl = getBaseApp().createLoginManager().getUser().getDevelopmentUrl();
        // An empty development URL, which is the profile's default when the server sends none,
        // shows a toast instead of relaunching.
        if (!developmentUrl.isEmpty()) {
            Bundle extras = new Bundle();
            // Toggling off relaunches with the flag false and the current base URL; toggling on
            // passes the profile's development URL. For example, a current flag of false with a
            // URL set gives extras of true and that URL.
            if (developersEnvironmentEnabled) {
                extras.putBoolean("development_enviroment", false);
                extras.putString("development_enviroment_url", Environment2.baseUrl);
            } else {
                extras.putBoolean("development_enviroment", true);
                extras.putString("development_enviroment_url", developmentUrl);
            }
            getBaseApp().relaunchApp(extras);
        } else {
            Toast.makeText(getBaseApp(), getResources().getText(R.string.no_developers_environment), Toast.LENGTH_LONG).show();
        }
    }

    private void toggleStageEnvironment() {
        String stageUrl = getBaseApp().createLoginManager().getUser().getStagingUrl();
        // Same scheme as the development toggle, with the staging keys and the profile's staging
        // URL.
        if (!stageUrl.isEmpty()) {
            Bundle extras = new Bundle();
            if (stagingEnabled) {
                extras.putBoolean("staging_enviroment", false);
                extras.putString("staging_enviroment_url", Environment2.baseUrl);
            } else {
                extras.putBoolean("staging_enviroment", true);
                extras.putString("staging_enviroment_url", stageUrl);
            }
            getBaseApp().relaunchApp(extras);
        } else {
            Toast.makeText(getBaseApp(), getResources().getText(R.string.no_stage_environment), Toast.LENGTH_LONG).show();
        }
    }

}
