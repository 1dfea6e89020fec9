/*
 * Hosts fragments inside one container view and forwards each activity lifecycle event, activity
 * result and permission result to the application's handler modules. Fragment launches go through
 * launchFragmentWithAnim into commitFragment. That path applies a 500 ms throttle and defers the
 * commit to onResume when the app is not on top. fragmentStack and currentFragment record the last
 * stack used and the last fragment shown, and back handling, popping and by-name navigation all
 * work on them. Back presses are handled in layers: dialog, drawer, fragment, stack pop, then a
 * press-twice-to-exit flow. Picking an image first checks storage and camera permissions, then
 * opens a gallery/camera chooser, then decodes, downsamples and rotates the result before handing
 * it to the current fragment.
 */
package il.co.calrivia.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import il.co.calrivia.R;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.DrawerController;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.interfaces.NavigationListener;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.managers.BackStackEntry;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.widgets.InManageDrawerLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Subclasses must supply getScreenName and may override getLayoutResId to place their own layout
 * in the shared container. They may also override isReady to block fragment launches and pops.
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Callbacks run in list order each time a back press pops a fragment from a stack holding more
     * than one entry.
     */
    public interface OnCleanupListener {
        void execute();
    }

    /**
     * Created in onCreate, so runCleanupListeners must not run before it.
     */
    private List<OnCleanupListener> cleanupListeners;

    /**
     * Found in setupViews from activity_base. Its id is the container for every fragment replace,
     * and a subclass layout is inflated into it.
     */
    private FrameLayout containerLayout;

    private DrawerController drawerController;

    /**
     * The stack passed to the last launch or committed transaction. It stays null until the first
     * one, and popping, back handling and name-based navigation all act on it.
     */
    private Stack<Fragment> fragmentStack;

    /**
     * The default stack for launchFragment; clearRootStack empties it in place.
     */
    private final Stack<Fragment> rootStack = new Stack<>();

    /**
     * The last BaseFragment launched or committed. Activity results, picked images and permission
     * results are forwarded to it.
     */
    private BaseFragment currentFragment;

    /**
     * The temp file given to the camera as its output target. It is static, so every instance
     * shares it; handleCameraResult reads it when the result carries no data URI, and clears it
     * after a bitmap is delivered.
     */
    private static File capturedImageFile = null;

    /**
     * A fragment whose commit was deferred because the app was not on top. showPendingFragment
     * commits it on resume, and a newer deferral overwrites it.
     */
    private Fragment pendingFragment;

    /**
     * A dialog held back while the app was not on top. showPendingFragment shows it on resume,
     * after any pending fragment.
     */
    private BaseDialog pendingDialog;

    /**
     * Wall-clock time in ms of the last commitFragmentNow call, used for the 500 ms throttle in
     * commitFragment.
     */
    private long lastTransitionTime = 0;

    /**
     * Non-null while a picker chooser is outstanding, so launchImagePicker will not open a second
     * one. handleCameraResult clears it on any activity result.
     */
    private Intent chooserIntent;

    /**
     * Counts responses received for the current batch in launchFragmentsAfterRequests. It is reset
     * when a new batch starts.
     */
    private int pendingRequestCount;

    /**
     * True for the 2 s after an exit toast; a further back press in that window exits or pops in
     * handleBackNavigation.
     */
    private boolean backPressPending = false;

    /**
     * Every permission checked by the last requestStoragePermissions call, granted or not.
     * onRequestPermissionsResult uses it to decide whether to show the explanatory message.
     */
    private List<String> missingPermissions;


    protected BaseActivity() {
    }

    /**
     * A result of -1 means the subclass has no layout of its own. Passing containerLayout as the
     * root attaches the inflated views to it, so this must run after setupViews has looked the
     * container up.
     */
    private void inflateContentLayout() {
        int layoutResId = getLayoutResId();

        if (layoutResId != -1) {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                inflater.inflate(layoutResId, containerLayout);
            }
        }
    }

    public BaseApplication getApp() {
        // The cast requires the manifest's application class to be a BaseApplication; any other
        // class throws ClassCastException.
        return (BaseApplication) getApplication();
    }

    /**
     * Order matters here. The locale is applied before setContentView so inflated resources use
     * it, and views exist before modules get onActivityCreated. The image cache is prepared, and
     * the popup queue is only advanced when isReady allows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().shouldRestart();

        super.onCreate(savedInstanceState);
        applyLocale();

        setContentView(R.layout.activity_base);

        setupViews();

        dispatchCreate();

        ImageHelper.getCache(getApp());

        cleanupListeners = new ArrayList<>();

        if (isReady()) {
            getApp().createPopupQueue().tryShowNext();
        }
    }

    /**
     * Exceptions from createDateFormatter are swallowed, so a failure or a null formatter leaves
     * the configuration untouched. The locale comes from the static DateFormatter.getLocale, and
     * setting the layout direction from it mirrors layouts for right-to-left locales.
     */
    private void applyLocale() {
        DateFormatter dateFormatter = null;
        try {
            dateFormatter = getApp().createDateFormatter();
        } catch (Exception e) {

        }
        if (dateFormatter != null) {
            Configuration config = new Configuration();
            Locale locale = DateFormatter.getLocale();
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * -1 is the sentinel for no subclass layout.
     */
    protected int getLayoutResId() {
        return -1;
    }

    public abstract String getScreenName();

    private void setupHook() {
    }

    /**
     * @return whether fragments may be launched now.
     */
    public boolean isReady() {
        // Returning false in a subclass makes launchFragmentWithAnim and popFragment return
        // without acting, and keeps the popup queue from advancing in onCreate.
        return true;
    }

    /**
     * Because super is not called, the framework's view and fragment state is never written to the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //Empty on purpose in order to avoid calling oSaveInstanceState in the base class
    }

    /**
     * No persistable state is saved either, for the same reason.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Gates the exit-or-pop step of handleBackNavigation; when it returns false, the double press
     * only repeats the toast.
     */
    boolean isResumable() {
        return true;
    }

    /**
     * Only reached for activities declared with a persistable mode. Activity's default
     * implementation forwards to the one-argument onCreate, so the full setup still runs from
     * there.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        getApp().shouldRestart();

        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Modules that are BackStackEntry receive the callback only when a fresh ProcessController
     * reports them as the current process. Every other module always receives it. The other
     * dispatch methods repeat this same filter.
     */
    private void dispatchCreate() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityCreated(this);
                }
            } else {
                module.onActivityCreated(this);
            }

        }
    }

    @Override
    protected void onStart() {
        getApp().shouldRestart();

        super.onStart();

        // Modules are notified after super.onStart, so the framework start has already completed.
        dispatchStart();
    }

    private void dispatchStart() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityStarted(BaseActivity.this);
                }
            } else {
                module.onActivityStarted(this);
            }

        }
    }

    @Override
    protected void onResume() {
        getApp().shouldRestart();

        super.onResume();

        // Modules are resumed before any deferred fragment or dialog is shown.
        dispatchResume();

        showPendingFragment();
    }

    /**
     * Readiness is checked on the application's current activity, not necessarily this one. The
     * deferred fragment goes into fragmentStack, the last stack used, and not the stack that was
     * passed when it was deferred. If the app is still not on top, commitFragmentNow defers it
     * again.
     */
    private void showPendingFragment() {
        BaseActivity baseActivity = getApp().getCurrentActivity();

        if (baseActivity.isReady()) {
            if (pendingFragment != null) {
                replaceFragment(fragmentStack, pendingFragment, false);
                pendingFragment = null;
            }

            if (pendingDialog != null) {
                showDialog(pendingDialog);
                pendingDialog = null;
            }
        }
    }

    private void dispatchResume() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityResumed();
                }
            } else {
                module.onActivityResumed();
            }

        }
    }

    /**
     * Each result reaches the modules first, then the current fragment with the raw request code
     * (including 10000), and last the image handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, resultCode, data);

        forwardActivityResult(requestCode, resultCode, data);

        handleCameraResult(requestCode, resultCode, data);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                module.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * chooserIntent is cleared for every result, so a later launchImagePicker can open a new
     * chooser. Only request 10000, sent by launchImagePicker, is decoded. A result with no data
     * URI is read from capturedImageFile. A data URI is resolved to a file path through
     * MediaStore. Any exception is logged by message and the image is dropped.
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        chooserIntent = null;

        if (resultCode == RESULT_OK && requestCode == 10000) {
            try {
                Bitmap bitmap;

                String pathName;
                final boolean isCamera;
                if (data == null || data.getData() == null) {
                    pathName = capturedImageFile.getAbsolutePath();
                    isCamera = false;

                } else {
                    // A result with data but no action sets isCamera. deliverBitmap later receives
                    // the negation of isCamera as its flag.
                    if (data.getAction() == null) {
                        isCamera = true;
                    } else {
                        isCamera = false;
                    }
                    final Uri selectedImage = data.getData();
                    pathName = getPathFromUri(selectedImage);
                }

                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight, so no pixels are allocated.
                bmpFactoryOptions.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(pathName, bmpFactoryOptions);
                int width = bmpFactoryOptions.outWidth;
                int height = bmpFactoryOptions.outHeight;
                // A width of 0 means the bounds could not be read. inJustDecodeBounds then stays
                // true, the next decode returns null, and the method returns early.
                if (width > 0) {
                    int desiredWidth = 800;
                    int desiredHeight = 600;
                    float widthRatio = (float) width / desiredWidth;
                    float heightRatio = (float) height / desiredHeight;
                    // The sample size is the smallest power of two not below the smaller of the
                    // two ratios against 800x600. For 3264x2448, both ratios are 4.08, so the loop
                    // goes 1, 2, 4, 8 and decodes at 408x306. For 1600x1200, both ratios are 2.0,
                    // so the loop stops at 2 and decodes at 800x600.
                    float downsampleRatio = Math.min(widthRatio, heightRatio);

                    int sampleSize = 1;
                    while (sampleSize < downsampleRatio) {
                        sampleSize *= 2;
                    }
                    bmpFactoryOptions.inSampleSize = sampleSize;
                    bmpFactoryOptions.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeFile(pathName, bmpFactoryOptions);
                Matrix rotationMatrix = getExifRotation(pathName);
                if (bitmap == null) {
                    return;
                }
                // Redraws the decoded bitmap through the EXIF rotation matrix with filtering, so
                // the fragment receives an upright image.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
                deliverBitmap(bitmap, !isCamera);

                capturedImageFile = null;
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Looks up the DATA column of the MediaStore row. The result is "" when the query returns no
     * cursor or no rows. getColumnIndexOrThrow throws when the column is absent; the finally block
     * still closes the cursor, and the exception reaches handleCameraResult's catch.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String pathName = "";

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    pathName = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }

        return pathName;
    }

    /**
     * Only the 90, 180 and 270 orientation tags add a rotation. Every other tag, including the
     * mirrored ones, yields an identity matrix. The result is null when the file's EXIF cannot be
     * read.
     */
    private Matrix getExifRotation(String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            return matrix;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The bitmap is dropped if no fragment is current.
     */
    private void deliverBitmap(Bitmap bitmap, boolean isFromCamera) {
        BaseFragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.onImageReady(bitmap, isFromCamera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        dispatchPause();
    }

    private void dispatchPause() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityPaused();
                }
            } else {
                module.onActivityPaused();
            }

        }
    }

    @Override
    protected void onStop() {
        // Drawers are locked before super.onStop. This relies on setupViews having created
        // drawerController in onCreate.
        drawerController.lockDrawers();

        super.onStop();

        dispatchStop();
    }

    private void dispatchStop() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityStopped(BaseActivity.this);
                }
            } else {
                module.onActivityStopped(this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Modules are told about destruction before the framework tears the activity down.
        dispatchDestroy();

        super.onDestroy();
    }

    private void dispatchDestroy() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    module.onActivityDestroyed(BaseActivity.this);
                }
            } else {
                module.onActivityDestroyed(this);
            }

        }
    }

    /**
     * Looks up the container first, because inflateContentLayout needs it. Color.parseColor throws
     * IllegalArgumentException for a toolbar color string it does not recognise.
     */
    private void setupViews() {
        containerLayout = (FrameLayout) findViewById(R.id.containerLayout);
        if (getApp().getNavigationState().getToolbarColor() != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                int color = Color.parseColor(getApp().getNavigationState().getToolbarColor());
                toolbar.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    // Scaling the HSV value by 0.8 gives a darker shade of the toolbar color for
                    // the status bar; for example, a value of 1.0 becomes 0.8.
                    hsv[2] *= 0.8f; // value component
                    color = Color.HSVToColor(hsv);
                    getWindow().setStatusBarColor(color);
                }
            }

        }

        setupHook();

        setupDrawer();

        inflateContentLayout();
    }

    /**
     * The cast requires drawer_layout in activity_base to be an InManageDrawerLayout. The listener
     * registered here ignores both events.
     */
    private void setupDrawer() {
        InManageDrawerLayout drawerLayout = (InManageDrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setFocusableInTouchMode(false);
        FrameLayout leftDrawerLayout = (FrameLayout) findViewById(R.id.drawerViewLeft);
        FrameLayout rightDrawerLayout = (FrameLayout) findViewById(R.id.drawerViewRight);

        drawerController = new DrawerController(drawerLayout, leftDrawerLayout, rightDrawerLayout);

        drawerController.addDrawerListener(new DrawerController.DrawerListener() {
            @Override
            public void onDrawerOpened() {
            }

            @Override
            public void onDrawerClosed() {
            }
        });
    }

    public DrawerController getDrawerController() {
        return drawerController;
    }

    public void hideCurrentKeyboard() {
        if (getWindow() != null) {
            View view = getWindow().getCurrentFocus();

            hideKeyboard(view);
        }
    }

    /**
     * Descends to the focused leaf so its window token is used. If no focused leaf is found, the
     * token of the view that was passed in is used instead. Without a window token nothing is
     * hidden.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        View focused = findFocusedView(view);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (focused != null) {
                if (focused.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }

            } else if (view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * toggleSoftInputFromWindow toggles the keyboard, so calling this while the keyboard is
     * already visible can hide it.
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getApp().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (keyboard != null) {
            keyboard.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Follows getFocusedChild down through nested groups. It returns the first non-group view
     * reached, or null when a group has no focused child.
     */
    private View findFocusedView(View view) {
        if (view instanceof ViewGroup) {
            return findFocusedView(((ViewGroup) view).getFocusedChild());

        } else {
            return view;
        }
    }

    /*Starts a fragment on the root stack.*/
    public void launchFragment(BaseFragment fragment, AppOptions options) {
        launchFragmentWithAnim(rootStack, fragment, options, getDefaultAnimations());
    }

    /*Starts a fragment on a given stack.*/
    public void launchFragmentInStack(Stack<Fragment> stack, BaseFragment fragment, AppOptions options) {
        launchFragmentWithAnim(stack, fragment, options, getDefaultAnimations());
    }

    /**
     * Returns silently when the activity is not ready. When the current fragment is top-level and
     * test mode is off, the whole launch is handed to its onNavigate, which requires it to
     * implement NavigationListener. Otherwise the fragment may be pushed, its arguments are moved
     * into the cache, and it is committed with or without animation. currentFragment and
     * fragmentStack are set even when the commit was throttled or deferred.
     */
    private void launchFragmentWithAnim(Stack<Fragment> stack, BaseFragment fragment, AppOptions options, int[] animationsLR) {
        if (!isReady()) {
            return;
        }

        Logger.flush();
        fragment.setKeepAttached(options.isLocationEnabled());

        // Debug mode trims fragmentStack, the last-used stack, down to its root before launching;
        // the stack argument is not trimmed.
        if (options.isDebugMode()) {
            trimStackToRoot();
        }

        if (getCurrentFragment() != null && getCurrentFragment().isTopLevel() && !options.isTestMode()) {
            ((NavigationListener) getCurrentFragment()).onNavigate(fragment, options);
        } else {
            Fragment lastFragment = null;
            boolean sameClass = false;

            if (!stack.isEmpty()) {
                lastFragment = stack.get(stack.size() - 1);
            }

            if (lastFragment != null) {
                // Classes are compared by simple name only, so two different classes with the same
                // simple name count as the same.
                sameClass = lastFragment.getClass().getSimpleName().equals(fragment.getClass().getSimpleName());
            }

            // A push happens only with location enabled, and only in test mode or when the top is
            // a different class. An existing entry for this instance is removed first, so it moves
            // to the top instead of appearing twice. For example, launching B onto [A, B] outside
            // test mode leaves the stack unchanged.
            if (options.isLocationEnabled()) {
                if (options.isTestMode() || !sameClass) {
                    if (stack.contains(fragment)) {
                        stack.remove(fragment);
                    }

                    stack.push(fragment);
                }

            }

            boolean sameFragmentClass = false;

            if (getCurrentFragment() != null) {
                sameFragmentClass = getCurrentFragment().getClass().getSimpleName()
                        .equals(fragment.getClass().getSimpleName());
            }

            if (getCurrentFragment() != null) {
                // When the visible fragment is the same class, it receives the new arguments
                // through restoreSavedState. The new fragment's arguments are then cleared, so the
                // cache step below stores nothing.
                if (sameFragmentClass && !options.isTestMode()) {
                    Bundle args = fragment.getArguments();

                    getCurrentFragment().restoreSavedState(args);
                    fragment.setArguments(null);
                }
            }

            if (fragment.getArguments() != null) {
                // Arguments move into the cache keyed by getSimpleClassName and are removed from the
                // fragment, so the fragment must read them from that cache.
                getApp().createCacheHelper().put(fragment.getSimpleClassName(), fragment.getArguments());

                fragment.setArguments(null);
            }

            if (currentFragment != null && currentFragment.getHeaderView() != null) {
                replaceFragment(stack, fragment, options.isTestMode());
            } else {
                // The notifications option selects animated commits. A fragment's own -1 menu or
                // icon resource falls back to animationsLR[0] for enter and animationsLR[1] for
                // exit.
                if (options.isNotificationsEnabled()) {
                    int menuRes = fragment.getMenuRes();
                    int iconRes = fragment.getIconRes();

                    if (menuRes == -1) {
                        menuRes = animationsLR[0];
                    }
                    if (iconRes == -1) {
                        iconRes = animationsLR[1];
                    }

                    replaceFragmentWithAnim(stack, fragment, menuRes, iconRes, options.isTestMode());
                } else {
                    replaceFragment(stack, fragment, options.isTestMode());
                }
            }

            currentFragment = fragment;
            fragmentStack = stack;
        }

        hideCurrentKeyboard();
    }

    private int[] getDefaultAnimations() {
        // Forward navigation slides in from the left and out to the right; pops use the reverse
        // slides.
        return new int[]{R.anim.slide_in_left, R.anim.slide_out_right};
    }

    /**
     * Requires currentFragment and fragmentStack to be set. The top entry is popped only when a
     * fragment tagged with its simple class name is visible in the support FragmentManager. The
     * tags come from commitFragmentNow. The new top is then re-committed with its own animations
     * or the reverse slides. onBackPressed only calls this with more than one entry.
     */
    public void popFragment() {
        hideCurrentKeyboard();

        if (!isReady()) {
            return;
        }

        if (getCurrentFragment().isTopLevel() && getCurrentFragment() instanceof NavigationListener) {
            ((NavigationListener) getCurrentFragment()).onStackCleared();
        }

        Fragment currentTopFragment = fragmentStack.get(fragmentStack.size() - 1);
        Fragment topFragment = findVisibleFragment(currentTopFragment.getClass().getSimpleName());

        if (topFragment != null) {
            fragmentStack.pop();
            currentTopFragment = fragmentStack.get(fragmentStack.size() - 1);
        }

        BaseFragment fragment = (BaseFragment) currentTopFragment;

        int menuRes = fragment.getMenuRes();
        int iconRes = fragment.getIconRes();

        if (menuRes == -1) {
            menuRes = R.anim.slide_in_right;
        }

        if (iconRes == -1) {
            iconRes = R.anim.slide_out_left;
        }

        replaceFragmentWithAnim(fragmentStack, currentTopFragment, menuRes, iconRes, false);
    }

    public void replaceFragment(Stack<Fragment> stack, Fragment fragment, boolean isTestMode) {
        // -1 for both transitions means no custom animations are set.
        replaceFragmentWithAnim(stack, fragment, -1, -1, isTestMode);
    }

    private void replaceFragmentWithAnim(Stack<Fragment> stack, Fragment fragment, int inputTransition, int exitTransition, boolean isTestMode) {
        commitFragment(getSupportFragmentManager(), containerLayout.getId(), stack, fragment, inputTransition, exitTransition, isTestMode);
    }

    /**
     * Test mode skips the throttle. Otherwise a dropped transition is not queued; it is simply
     * lost. For example, with the last commit at t=1000 and a new one at t=1400, 1500 < 1400 is
     * false, so the commit is skipped unless unregisterReceivers returns true.
     */
    private void commitFragment(FragmentManager fragmentManager, int containerViewId, Stack<Fragment> stack, Fragment fragment, int inputTransition, int exitTransition, boolean isTestMode) {
        hideCurrentKeyboard();

        if (isTestMode) {
            commitFragmentNow(fragmentManager, containerViewId, stack, fragment, inputTransition, exitTransition);
            return;
        }

        // transitions closer than 500 ms apart are dropped unless throttling is off
        if (getApp().createUrlHandler().unregisterReceivers() || lastTransitionTime + 500 < System.currentTimeMillis()) {
            commitFragmentNow(fragmentManager, containerViewId, stack, fragment, inputTransition, exitTransition);
        }
    }

    /**
     * The timestamp is updated before the on-top check, so a deferred commit also restarts the
     * throttle window. The fragment is tagged with its simple class name, which popFragment and
     * findVisibleFragment look up. commitAllowingStateLoss lets the commit proceed after state has
     * been saved. Only BaseFragment instances update currentFragment and fragmentStack.
     */
    private void commitFragmentNow(FragmentManager fragmentManager, int containerViewId, Stack<Fragment> stack, Fragment fragment, int inputTransition, int exitTransition) {
        lastTransitionTime = System.currentTimeMillis();

        if (BaseApplication.isAppOnTop(this)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (inputTransition != -1 && exitTransition != -1) {
                transaction.setCustomAnimations(inputTransition, exitTransition);
            }

            transaction.replace(containerViewId, fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();

            if (fragment instanceof BaseFragment) {
                currentFragment = (BaseFragment) fragment;
                fragmentStack = stack;
            }
        } else {
            // Only the fragment is kept here, not the stack; showPendingFragment later commits it
            // into fragmentStack.
            this.pendingFragment = fragment;
        }
    }

    private void runCleanupListeners() {
        for (OnCleanupListener cleanupListener : cleanupListeners) {
            cleanupListener.execute();
        }
    }

    /**
     * Only BackStackEntry modules for the current process receive onRefresh. Other modules are
     * skipped.
     */
    private void onBackPressedByModules() {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            if (module instanceof BackStackEntry) {
                ProcessController processController = getApp().createProcessManager();

                if (processController.isCurrentProcess((BackStackEntry) module)) {
                    ((BackStackEntry) module).onRefresh();
                }
            }
        }
    }

    /**
     * Looks the dialog up in the framework FragmentManager, not the support one, under the same
     * tag that showDialogWithArgs uses.
     */
    public boolean isDialogShowing() {
        BaseDialog dialog = findDialog();

        if (dialog != null) {
            Dialog d = dialog.getDialog();

            return d != null && d.isShowing();
        }

        return false;
    }

    public BaseDialog findDialog() {
        return (BaseDialog) getFragmentManager().findFragmentByTag("baseDialogTag");
    }

    /**
     * Checks run in a fixed order. An open dialog is cancelled and dismissed. With drawers closed,
     * the request manager can disable back entirely. An open active drawer is locked instead of
     * navigating. Then the fragment gets a chance to consume the press, and finally the stack is
     * unwound.
     */
    @Override
    public void onBackPressed() {
        if (isDialogShowing()) {
            BaseDialog baseDialog = (BaseDialog) getFragmentManager().findFragmentByTag("baseDialogTag");
            baseDialog.cancel();
            baseDialog.dismiss();
            return;
        }

        if (drawerController.areDrawersClosed() && !getApp().createRequestManager().isBackEnabled()) {
            return;
        }

        if (drawerController.isDrawerActive() && !drawerController.areDrawersClosed()) {
            getDrawerController().lockDrawers();
            return;
        }

        boolean isEmergencyMode = fragmentStack == null || fragmentStack.isEmpty();

        if (isEmergencyMode) {
            // With no stack, or an empty stack, the process exits with status 2.
            System.exit(2);
        } else {
            if (getCurrentFragment() != null) {
                if (!getCurrentFragment().onBackPressed()) { // if onBackPressed fragment returns false

                    // Fragments that ask to refresh on resume use the press-twice-to-exit flow
                    // instead of an ordinary pop.
                    if (getCurrentFragment().shouldRefreshOnResume()) {
                        handleBackNavigation();
                    } else {
                        // With a single entry, the default back action runs only when that root
                        // entry is already the current fragment. Otherwise the root is shown again
                        // with the reverse slide.
                        if (fragmentStack.size() == 1) {
                            final Fragment fragment = fragmentStack.get(0);

                            if (currentFragment.equals(fragment)) {
                                super.onBackPressed();
                            } else {
                                replaceFragmentWithAnim(fragmentStack, fragment,
                                        R.anim.slide_in_right, R.anim.slide_out_left, false);
                            }
                        } else {
                            popFragment();
                            runCleanupListeners();
                            onBackPressedByModules();
                        }
                    }
                }
            } else {
                showNoFragmentMessage();
            }
        }
    }

    /**
     * A press during the 2 s window finishes the app's current activity when at most one entry
     * remains, and pops otherwise. The toast and timer run on every press, including the one that
     * acts. For example, presses at t=0 and t=1500 exit, while a second press at t=2500 only shows
     * the toast again.
     */
    private void handleBackNavigation() {

        if (backPressPending) {
            if (isResumable()) {
                if (fragmentStack.size() == 1 || fragmentStack.isEmpty()) {
                    super.onBackPressed();
                    getApp().getCurrentActivity().finish();
                } else {
                    popFragment();
                }
            }
        }

        showExitToast();
        startBackPressTimer();


    }

    private void showNoFragmentMessage() {
        if (getCurrentFragment() != null) {

            showToast(getCurrentFragment().getTitle());
        }
    }

    private void showExitToast() {
        if (getCurrentFragment() != null) {
            String exitText = getCurrentFragment().getExitToastText();

            showToast(exitText);
        }
    }

    /**
     * Empty text shows no toast.
     */
    private void showToast(String toastText) {
        if (!toastText.isEmpty()) {
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Handler is bound to the calling thread's looper. Each press posts its own reset, so a
     * reset posted by an earlier press can clear the flag less than 2 s after the latest press.
     */
    private void startBackPressTimer() {
        backPressPending = true;

        new Handler().postDelayed(() -> resetBackPressFlag(),
                2000);
    }

    private void resetBackPressFlag() {
        backPressPending = false;
    }

    /**
     * Removes the first matching entry from the current stack without changing the fragment on
     * screen.
     */
    public void removeFragmentFromStack(Fragment fragment) {
        if (fragmentStack.contains(fragment)) {
            fragmentStack.remove(fragment);
        }
    }

    /**
     * Pops size-1 entries; for example, [A, B, C, D] becomes [A].
     */
    private void trimStackToRoot() {

        if (fragmentStack.size() > 1) {
            for (int i = fragmentStack.size() - 1; i > 0; i--) { // keep the first element
                fragmentStack.pop();
            }
        }
    }

    public void navigateToFragment(String name) {
        navigateToFragmentByName(name, true);
    }

    public void switchToFragment(String name) {
        navigateToFragmentByName(name, false);
    }

    /**
     * Unwinds to the named class, then re-commits the new top unless the displayed fragment is
     * already that class. If the name is not in the stack, everything above the root is popped and
     * the root is shown. For example, [A, B, C, D] with "B" becomes [A, B], and B is committed.
     */
    private void navigateToFragmentByName(String name, boolean isAnim) {

        popUntilFragment(name);

        String currentFragmentName = getCurrentFragment().getClass().getSimpleName();
        boolean isTarget = currentFragmentName.equals(name);

        if (!isTarget) {
            BaseFragment currentTopFragment = null;

            if (fragmentStack.isEmpty()) {
                currentTopFragment = getCurrentFragment();
            } else {
                currentTopFragment = (BaseFragment) fragmentStack.lastElement();
            }

            if (isAnim) {
                replaceFragmentWithAnim(fragmentStack, currentTopFragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
            } else {
                replaceFragment(fragmentStack, currentTopFragment, false);
            }
        }
    }

    /**
     * The loop walks down from the top, popping as it goes, so the entry it examines is always the
     * current top. Index 0 is never examined or popped.
     */
    public void popUntilFragment(String name) {
        if (fragmentStack.size() > 1) {
            for (int i = fragmentStack.size() - 1; i > 0; i--) { // keep the first element
                Fragment fragment = fragmentStack.get(i);
                String fragmentClassName = fragment.getClass().getSimpleName();

                if (fragmentClassName.equals(name)) {
                    break;
                }

                fragmentStack.pop();
            }
        }
    }

    /**
     * Empties the current stack; a back press on an empty stack takes the exit branch in
     * onBackPressed.
     */
    public void clearStack() {
        int size = fragmentStack.size();

        for (int i = 0; i < size; i++) {
            fragmentStack.pop();
        }
    }

    public void clearRootStack() {
        rootStack.clear();
    }

    /**
     * Returns null when no fragment has that tag or when the tagged fragment is not visible.
     */
    private Fragment findVisibleFragment(String name) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);

        Fragment visibleFragment = null;

        if (fragment != null && fragment.isVisible()) {
            visibleFragment = fragment;
        }

        return visibleFragment;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void launchFragments(Stack<Fragment> stack, final BaseFragment fragment, AppOptions appOptions, final BaseServerRequest... requests) {
        // The fragment's current arguments seed the bundle that responses are added to.
        launchFragmentsAfterRequests(stack, fragment, fragment.getArguments(), appOptions, requests);

    }

    /**
     * Each non-null request stores its response under its tag in one shared bundle. When the count
     * of responses reaches requests.length, the fragment is launched with that bundle. For
     * example, with two requests the launch follows the second response. The error callback is
     * empty, so a failed request never counts toward the launch. A null entry launches at once
     * with the original bundle.
     */
    private void launchFragmentsAfterRequests(final Stack<Fragment> stack, final BaseFragment fragment,
                                              Bundle bundle, final AppOptions options, final BaseServerRequest... requests) {

        Logger.logWithTag("single_start_launchFragment", "" + System.currentTimeMillis());

        if (requests.length != 0) {
            pendingRequestCount = 0;

            final Bundle fragmentArgs = bundle != null ? bundle : new Bundle();

            for (BaseServerRequest request : requests) {
                if (request != null) {
                    request.addListener(new TypedRequestSender() {

                        @Override
                        public void sendTyped(String tag, BaseServerRequest request, BaseResponse response) {
                            Bundle args = fragmentArgs;
                            args.putSerializable(tag, response);
                            pendingRequestCount++;

                            if (pendingRequestCount == requests.length) {
                                Logger.logWithTag("single_end_launchFragment", "" + System.currentTimeMillis());

                                launchFragmentWithArgs(stack, fragment, args, options);
                            }

                        }

                        @Override
                        public void send(String tag, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {
                        }

                    });

                    getApp().createRequestManager().sendRequest(request);
                } else {
                    launchFragmentWithArgs(stack, fragment, bundle, options);
                }
            }
        } else {
            launchFragmentWithArgs(stack, fragment, bundle, options);
        }
    }

    /**
     * Arguments set here are moved into the cache by launchFragmentWithAnim, keyed by the
     * fragment's simple class name.
     */
    private void launchFragmentWithArgs(Stack<Fragment> stack, BaseFragment fragment,
                                        Bundle bundle, AppOptions options) {
        fragment.setArguments(bundle);

        launchFragmentInStack(stack, fragment, options);
    }

    public void showDialog(BaseDialog dialog) {
        showDialogWithArgs(dialog, null);
    }

    /**
     * Arguments are only replaced when args is non-null. The dialog is shown under baseDialogTag
     * in the framework FragmentManager, where findDialog looks it up. When the app is not on top,
     * it is held until onResume.
     */
    public void showDialogWithArgs(BaseDialog dialog, Bundle args) {
        if (args != null) {
            dialog.setArguments(args);
        }

        if (BaseApplication.isAppOnTop(this)) {
            dialog.show(getFragmentManager(), "baseDialogTag");
        } else {
            pendingDialog = dialog;
        }
    }

    /**
     * Request code 10003 is matched in onRequestPermissionsResult. When nothing is missing, the
     * picker opens at once without a permission prompt.
     */
    public void requestStoragePermissions() {

        List<String> permissionsList = new ArrayList<>();
        missingPermissions = new ArrayList<>();

        permissionsList.clear();
        collectPermission(permissionsList, missingPermissions,
                "android.permission.READ_EXTERNAL_STORAGE");
        collectPermission(permissionsList, missingPermissions,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        collectPermission(permissionsList, missingPermissions,
                "android.permission.CAMERA");

        if (permissionsList.size() > 0) {
            String[] permissionArray = permissionsList.toArray(new String[permissionsList.size()]);

            ActivityCompat.requestPermissions(this,
                    permissionArray, 10003);
        } else {
            launchImagePicker();
        }
    }

    public void setStatusBarColorRes(int colorRes) {
        // -1 means leave the status bar unchanged; on releases before Lollipop the call does
        // nothing.
        if (colorRes != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(colorRes));
            }
        }
    }

    private void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseFragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Unlike the lifecycle dispatchers, this reaches every module without the current-process
     * filter.
     */
    private void dispatchPermissionResultToModules(int requestCode, String[] permissions, int[] grantResults) {
        List<BaseLifecycleHandler> modules = getApp().getManagers();

        for (BaseLifecycleHandler module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Modules and then the current fragment see every permission result first. For request 10003,
     * the picker opens only if every returned permission was granted; for example, 3 of 3 granted
     * reaches the count of 3 and launches it. Otherwise the message is shown when no entry in
     * missingPermissions should show a rationale. shouldShowRequestPermissionRationale returns
     * false for granted permissions and for those denied with "don't ask again".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        dispatchPermissionResultToModules(requestCode, permissions, grantResults);
        forwardPermissionResult(requestCode, permissions, grantResults);

        int numberOfPermission = 0;

        if (requestCode == 10003) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    numberOfPermission++;

                    if (numberOfPermission == permissions.length) {
                        launchImagePicker();
                        return;
                    }
                }
            }

            numberOfPermission = 0;

            for (int i = 0; i < missingPermissions.size(); i++) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        missingPermissions.get(i))) {
                    numberOfPermission++;
                    if (numberOfPermission == missingPermissions.size()) {
                        ProcessController processController = getApp().createProcessManager();

                        // The message text comes from config under this key, with the bundled
                        // string resource as the fallback.
                        String locale = processController.getConfig().resolve("mobile_camera_permission_text",
                                R.string.accept_camera_and_storage_message);

                        getApp().createDialogController().showMessage(locale);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Opens a chooser whose main option is a local-only gallery pick, with camera capture added as
     * an extra option. If the temp file cannot be created, the camera intent is sent without an
     * output URI and the error is logged. The result arrives as request 10000.
     */
    private void launchImagePicker() {
        if (chooserIntent == null) {
            final Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_PICK);
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                capturedImageFile = createImageFile();
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(capturedImageFile));
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }

            chooserIntent = Intent.createChooser(pickIntent, "Select Source");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
            startActivityForResult(chooserIntent, 10000);
        }
    }

    /**
     * Creates the file under the public DCIM/Camera directory with a timestamp prefix and a random
     * suffix. createTempFile throws IOException when the file cannot be created there.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
    }

    private Uri getImageUri(File file) {
        // The authority must match a FileProvider declared as the package name plus ".provider".
        // FileProvider throws IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(getApp(), getApp().getPackageName()
                + ".provider", file);
    }

    /**
     * Only ungranted permissions go into the request list, but every checked permission is
     * recorded in the second list.
     */
    private void collectPermission(List<String> permissionsList, List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(permission);

        permissions.add(permission);
    }

    public Stack<Fragment> getRootStack() {
        // Returns the live stack, so changes made by callers affect launchFragment directly.
        return rootStack;
    }

    public Stack<Fragment> getFragmentStack() {
        // Null until the first fragment has been launched or committed.
        return fragmentStack;
    }
}
