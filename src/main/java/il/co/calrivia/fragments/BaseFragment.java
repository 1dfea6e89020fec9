/*
 * Base for the app's screens that inflates its root view once and keeps it for reuse. It restores
 * state first from the arguments and then from a cached bundle keyed by the simple class name,
 * then calls the subclass hooks in a fixed order. Each lifecycle step from create to destroy is
 * relayed to every handler that the application's getManagers returns; a handler that is a
 * BackStackEntry gets it only while the process manager reports it as the current process. On
 * detach the logger is flushed, and the fragment leaves the activity's stack unless
 * setKeepAttached(true) was called.
 */
package il.co.calrivia.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BackStackEntry;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.TranslationManager;

public abstract class BaseFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so once it is non-null later calls reuse the same view
     * instead of inflating again; getView also falls back to it.
     */
    private View rootView;
    /**
     * When true, onDetach leaves this fragment on the activity's fragment stack.
     */
    private boolean keepAttached;

    /**
     * True only during an onCreateView call that found no kept root view; subclasses read it
     * through isFirstView to run one-time binding and listener setup.
     */
    private boolean firstView;

    /**
     * Splits the canonical name on dots and keeps the last segment, so
     * "il.co.calrivia.fragments.SignInFragment" gives "SignInFragment" and a nested "Outer.Inner"
     * gives "Inner". The result is the key for the cached state bundle and the default screen
     * name.
     */
    public final String getSimpleClassName() {
        String[] classNameParts = getClass().getCanonicalName().split("\\.");
        if (classNameParts.length > 0) {
            return classNameParts[classNameParts.length - 1];
        }

        return "";
    }

    public String getScreenName() {
        return getSimpleClassName();
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected BaseApplication getApp() {
        return BaseApplication.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.flush();
        // Fragments marked keep-attached stay registered with the activity after detaching.
        if (!keepAttached) {
            getBaseActivity().removeFragmentFromStack(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchCreate();
    }

    /**
     * The same rule is used by every dispatch method below: handlers that are not BackStackEntry
     * instances always get the event. A BackStackEntry gets it only if isCurrentProcess accepts it
     * at the moment of dispatch.
     */
    private void dispatchCreate() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentCreated();
                }
            } else {
                handler.onFragmentCreated();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Computed before inflating, so it is true on the first call and false on every later call
        // while rootView is kept.
        firstView = rootView == null;

        // A subclass returning NO_ID gets no inflation, and rootView stays null for initViews and
        // as the returned view.
        if (firstView && getLayoutRes() != View.NO_ID) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }

        prepareViews();

        // Arguments are applied before the cached bundle, so where both set the same values the
        // cached bundle wins.
        if (getArguments() != null) {
            restoreState(getArguments());
        }

        Bundle restoredBundle = getApp().createCacheHelper().take(getSimpleClassName());
        // A missing or empty cached bundle is skipped, which leaves the argument-restored state as
        // it is.
        if (restoredBundle != null && !restoredBundle.isEmpty()) {
            restoreState(restoredBundle);
        }

        // Passes the value of getTitleRes, which is NO_ID here, to the activity's
        // setStatusBarColorRes.
        registerWithActivity();

        // Order matters: views are bound first, then localized strings from the process manager's
        // config are applied to them, then setupViews attaches listeners to the bound views, and
        // only then is onViewsReady called.
        initViews(rootView);
        applyLocalizedStrings(getApp().createProcessManager().getConfig());
        setupViews();

        onViewsReady();

        return rootView;
    }

    @Nullable
    @Override
    public View getView() {
        // Falls back to the kept root view when the framework holds none, so hideKeyboard still
        // has a view.
        return super.getView() != null ?
                super.getView() : rootView;
    }

    protected boolean isFirstView() {
        return firstView;
    }

    private void registerWithActivity() {
        BaseActivity activity = getBaseActivity();
        int titleRes = getTitleRes();
        activity.setStatusBarColorRes(titleRes);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart();
    }

    private void dispatchStart() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentStarted(this);
                }
            } else {
                handler.onFragmentStarted(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume();
    }

    private void dispatchResume() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentResumed();
                }
            } else {
                handler.onFragmentResumed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPause();
    }

    private void dispatchPause() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentPaused();
                }
            } else {
                handler.onFragmentPaused();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchStop();
    }

    private void dispatchStop() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentStopped(this);
                }
            } else {
                handler.onFragmentStopped(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Handlers hear about destruction before super.onDestroy runs, unlike the other relays,
        // which run after the framework callback.
        dispatchDestroy();
        super.onDestroy();
    }

    private void dispatchDestroy() {
        for (BaseLifecycleHandler handler : getApp().getManagers()) {
            if (handler instanceof BackStackEntry) {
                if (getApp().createProcessManager().isCurrentProcess((BackStackEntry) handler)) {
                    handler.onFragmentDestroyed();
                }
            } else {
                handler.onFragmentDestroyed();
            }
        }
    }

    public void setKeepAttached(boolean keepAttached) {
        this.keepAttached = keepAttached;
    }

    void hideKeyboard() {
        // Uses the overridden getView, so the keyboard can still be hidden through the kept root
        // view.
        getBaseActivity().hideKeyboard(getView());
    }

    public String getExitToastText() {
        // Looks up the exit text through the process manager's config by the "api_toast_exit" key,
        // passing the string resource alongside it.
        return getApp().createProcessManager().getConfig().resolve("api_toast_exit", R.string.api_toast_exit);
    }

    void setSoftInputMode(int appSettings) {
        // Does nothing while the fragment has no activity.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(appSettings);
        }
    }

    private void prepareViews() {
        // Stub
    }

    private int getTitleRes() {
        return View.NO_ID;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stub
    }

    public void onImageReady(Bitmap photo, boolean success) {
        // Stub
    }

    protected void restoreState(Bundle restoredBundle) {
        // Stub
    }

    /**
     * Called on every onCreateView with the same kept root view, so implementations guard one-time
     * work with isFirstView.
     */
    protected abstract void initViews(View rootView);

    protected abstract void applyLocalizedStrings(TranslationManager localizer);

    /**
     * A public hook that nothing in this class calls; it is separate from restoreState, which
     * onCreateView drives.
     */
    public void restoreSavedState(Bundle state) {
        // Stub
    }

    protected abstract void setupViews();

    public int getMenuRes() {
        return View.NO_ID;
    }

    public int getIconRes() {
        return View.NO_ID;
    }

    public View getHeaderView() {
        return null;
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected void onViewsReady() {
        // Stub
    }

    /**
     * The default false means this fragment does not handle the back press; BaseTabFragment
     * overrides it to delegate to its current tab.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean shouldRefreshOnResume() {
        return false;
    }

    public String getTitle() {
        return "";
    }

    public boolean isTopLevel() {
        return false;
    }

}
