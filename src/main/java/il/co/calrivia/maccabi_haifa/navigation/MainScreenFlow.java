/*
 * Start-up manager for the app, kept as a singleton. On detach it clears the location-permission
 * need. It answers the location-permission step by starting MainActivity through the process
 * manager, and supplies a fresh AppConfig as the declaration parser.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.StartUpManager;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.response.AppConfig;

public class MainScreenFlow extends StartUpManager {

    private MainScreenFlow(BaseApplication context) {
        super(context);
    }

    // ***** Initialization *****
    public static MainScreenFlow getInstance(BaseApplication context) {
        if ( instance == null ) {
            instance = new MainScreenFlow(context);
        }
        // The first call creates the instance; later calls return the shared instance cast to this
        // type, whatever context is passed.
        return (MainScreenFlow) instance;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        setLocationPermissionNeeded(false);
    }

    @Override
    protected void showLocationPermissionDialog() {
        appContext.createProcessManager().startActivity(MainActivity.class.getName());
    }

    @Override
    protected AppConfig getGeneralDeclarationParser() {
        return new AppConfig();
    }
}
