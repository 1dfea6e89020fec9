package il.co.calrivia.maccabi_haifa;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.DialogController;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.managers.GcmRegistrar;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.managers.PopupQueue;
import il.co.calrivia.managers.StartUpManager;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.maccabi_haifa.activities.StartUpActivity;
import il.co.calrivia.maccabi_haifa.navigation.DeepLinkHandler;
import il.co.calrivia.maccabi_haifa.navigation.DialogManager;
import il.co.calrivia.maccabi_haifa.navigation.FragmentNavigator;
import il.co.calrivia.maccabi_haifa.navigation.HomeItems;
import il.co.calrivia.maccabi_haifa.navigation.LoginFlow;
import il.co.calrivia.maccabi_haifa.navigation.MainScreenFlow;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.navigation.PopupFlow;
import il.co.calrivia.maccabi_haifa.navigation.PushFlow;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.navigation.SwitchHandler;
import il.co.calrivia.maccabi_haifa.response.AppConfig;

/**
 * Maps the base class's manager roles onto this app's types. The method names do not match the
 * returned types. For example, createStorageManager returns the LoginFlow from initAdvertisingId,
 * and createSyncManager returns SwitchHandler.
 */
public class MaccabiApplication extends BaseApplication {

    @Override
    protected String getMainActivityClassName() {
        return StartUpActivity.class.getName();
    }
	
	@Override
    protected void createManagers() {
		// The base managers are registered first. ScreenNavigator and HomeItems are then appended
		// after them.
		super.createManagers();

		getManagers().add(getSyncManager());
		getManagers().add(getMessageHelper());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
        // MultiDex has to be installed here, before classes from secondary dex files are loaded.
        // Installing it later, for example in onCreate, can fail with ClassNotFoundException on
        // older platforms.
        MultiDex.install(this);
	}

    /**
     * Each factory override just delegates to a getter below that calls getInstance(this) on the
     * target class.
     */
    @Override
    public PopupQueue createMetricsManager(){ return getUserStore(); }
    @Override
    public LoginManager createStorageManager(){ return initAdvertisingId(); }
    @Override
    public DialogController createAuthManager(){ return fetchAdvertisingId(); }
    @Override
    public GcmRegistrar createSyncManager(){ return getNotificationManager(); }
    @Override
    public Environment2 createLocationManager(){ return getNavigationHelper(); }
    @Override
    public StartUpManager createSessionManager(){ return createFeatureManager(); }
    @Override
    public UrlHandler createNotificationManager(){ return getPrefsStore(); }
    @Override
    public Resources getAppResources(){ return getResources(); }

	public MainScreenFlow createFeatureManager() { 
		return MainScreenFlow.getInstance(this); 
	}
	public LoginFlow initAdvertisingId() {
		return (LoginFlow) LoginFlow.getInstance(this);
	}
	public DialogManager fetchAdvertisingId() {
		return DialogManager.getInstance(this);
	}
    public ScreenNavigator getSyncManager() {
		return ScreenNavigator.getInstance(this);
	}
	public NavigationManager getCacheManager() {
		return NavigationManager.getInstance(this);
	}

	public HomeItems getMessageHelper() { return HomeItems.getInstance(this); }
	public PopupFlow getUserStore() { return PopupFlow.getInstance(this); }
	public DeepLinkHandler getPrefsStore() { return DeepLinkHandler.getInstance(this); }
    /**
     * Assumes the navigation state holds an AppConfig. Any other config type throws
     * ClassCastException.
     */
    public AppConfig getAppConfig() {return (AppConfig)getNavigationState().getMedia(); }

    public SwitchHandler getNotificationManager() { return SwitchHandler.getInstance(this); }
    public FragmentNavigator getNavigationHelper() { return FragmentNavigator.getInstance(this); }
    public PushFlow getRatingStore() { return PushFlow.getInstance(this); }
}
