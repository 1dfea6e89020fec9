/*
 * Drives the startup splash screen. onCreate starts the application's managers, binds the splash
 * views, runs the getSelf hook, then registers a callback on the startup manager and starts the
 * startup process. The process receives the "bundle" extra from the launching intent and reports
 * state changes to the onStateChanged hook. Subclasses react through the empty protected hooks.
 * showDialog stores a listener and completes it at once.
 */
package il.co.calrivia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.R2;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.managers.StartUpManager;
import il.co.calrivia.model.ApiModel;
import il.co.calrivia.model.SplashResponse;

public class BaseStartUpActivity extends BaseActivity {

    private ImageView startupImageView;
    private View startupView;
    /**
     * Set by showDialog and read by dispatchStart; it stays null until showDialog is called.
     */
    private StartUpManager.StartUpListener readyCallback;

    @Override
    public String getScreenName() {

        return getClass().getSimpleName();
    }

    @Override
    protected int getLayoutResId() {

        return R2.layout.activity_start_up_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Managers are started before the views are bound and before the startup process begins.
        getApp().startManagers();

        inflateContentLayout();

        getSelf();

        applyLocale();
    }

    private void applyLocale() {

        getApp().createStartUpManager().setCallback(new StartUpManager.StartUpCallback() {

            @Override
            public void onError(ApiModel error) {

                dispatchCreate();
            }

            @Override
            public void onSettingsApplied(SplashResponse media) {

                // The settings-applied response is handed to the onStartUpError hook, so
                // subclasses receive it there.
                BaseStartUpActivity.this.onStartUpError(media);
            }
        });

        // The key "bundle" matches the extra that BaseApplication.startMainActivity puts on a
        // relaunch intent.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        // Each state change is passed to onStateChanged through a method reference, so subclasses
        // only override that hook.
        getApp().createProcessManager().startProcessWithOptions(ProcessController.ProcessType.STARTUP_PROCESS, bundle, this::onStateChanged);
    }

    protected void inflateContentLayout() {

        startupView = findViewById(R2.id.viewStartupImage);
        startupImageView = (ImageView) findViewById(R2.id.ivStartupImage);
    }

    @Override
    protected boolean isResumable() {

        return true;
    }

    private void dispatchStart() {

        if (readyCallback != null)
            readyCallback.onComplete();
    }

    private void dispatchCreate() {


    }

    // Hook for subclasses.
    protected void getSelf() {

    }

    // Hook for subclasses.
    protected void onStateChanged(int state, boolean creating) {

    }

    // Hook for subclasses.
    protected void onStartUpError(SplashResponse media) {

    }

    /**
     * Always false for this base screen.
     */
    @Override
    public boolean isReady() {

        return false;
    }

    /**
     * Replaces any earlier listener, then calls its onComplete right away through dispatchStart.
     */
    public void showDialog(StartUpManager.StartUpListener dialogInterface) {

        readyCallback = dialogInterface;
        dispatchStart();

    }
}
