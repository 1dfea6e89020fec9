/*
 * Application subclass that plugs this app's navigation and flow classes into the manager roles
 * BaseApplication asks for. Each role method and getter returns the matching class's
 * getInstance(this) result. createManagers appends the screen navigator and home items to the base
 * list. attachBaseContext installs MultiDex. getAppConfig exposes the configuration stored as the
 * navigation state's media.
 */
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
 * returned types. For example, createLoginManager returns the LoginFlow from getLoginFlow,
 * and createGcmRegistrar returns SwitchHandler.
 */
public class MaccabiApplication extends BaseApplication {

    @Override
    protected String getMainActivityClassName() {
        // Returns StartUpActivity's fully qualified class name as the main activity name.
        return StartUpActivity.class.getName();
    }
	
	@Override
    protected void createManagers() {
		// The base managers are created first, and the screen navigator and home items are
		// appended to the same list afterwards, so they come after the base entries in getManagers
		// order.
		super.createManagers();

		getManagers().add(getScreenNavigator());
		getManagers().add(getHomeItems());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext because it needs the attached
        // base context, and it must run before classes from secondary dex files are loaded.
        MultiDex.install(this);
	}

    @Override
    public PopupQueue createPopupQueue(){ return getPopupFlow(); }
    @Override
    public LoginManager createLoginManager(){ return getLoginFlow(); }
    @Override
    public DialogController createDialogController(){ return getDialogManager(); }
    @Override
    public GcmRegistrar createGcmRegistrar(){ return getSwitchHandler(); }
    @Override
    public Environment2 createRequestManager(){ return getFragmentNavigator(); }
    @Override
    public StartUpManager createStartUpManager(){ return getMainScreenFlow(); }
    @Override
    public UrlHandler createUrlHandler(){ return getDeepLinkHandler(); }
    /**
     * Exposes this Application's own Resources through the base class's accessor.
     */
    @Override
    public Resources getAppResources(){ return getResources(); }

	public MainScreenFlow getMainScreenFlow() { 
		return MainScreenFlow.getInstance(this); 
	}
	public LoginFlow getLoginFlow() {
		// The cast is needed because LoginFlow.getInstance is declared to return a wider type than
		// LoginFlow.
		return (LoginFlow) LoginFlow.getInstance(this);
	}
	public DialogManager getDialogManager() {
		return DialogManager.getInstance(this);
	}
    public ScreenNavigator getScreenNavigator() {
		return ScreenNavigator.getInstance(this);
	}
	public NavigationManager getNavigationManager() {
		return NavigationManager.getInstance(this);
	}

	public HomeItems getHomeItems() { return HomeItems.getInstance(this); }
	public PopupFlow getPopupFlow() { return PopupFlow.getInstance(this); }
	public DeepLinkHandler getDeepLinkHandler() { return DeepLinkHandler.getInstance(this); }
    /**
     * The app configuration is held as the navigation state's media object. The cast throws
     * ClassCastException if that media is any other type, and yields null if the media is null.
     */
    public AppConfig getAppConfig() {return (AppConfig)getNavigationState().getMedia(); }

    public SwitchHandler getSwitchHandler() { return SwitchHandler.getInstance(this); }
    public FragmentNavigator getFragmentNavigator() { return FragmentNavigator.getInstance(this); }
    public PushFlow getPushFlow() { return PushFlow.getInstance(this); }
}
