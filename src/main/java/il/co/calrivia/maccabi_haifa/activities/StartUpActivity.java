/*
 * Splash screen showing a stored Base64 background image, a looping ball animation, progress as a
 * bar and a percentage, rotating loading text and the app version. inflateContentLayout binds the
 * views before applying the image and starting the animation, and progress arrives in
 * onStateChanged as a step count out of six. On a start-up error the navigation state's subtitle
 * is stored as the splash image and applied if none was read before.
 */
package il.co.calrivia.maccabi_haifa.activities;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.model.SplashResponse;
import il.co.calrivia.imagecache.ImageHelper;

import io.fabric.sdk.android.Fabric;

public class StartUpActivity extends BaseStartUpActivity {

    private AppCompatImageView ballAnimationView;

    private ProgressBar progressBar;
    private TextView percentageText;
    private TextView loadingMsgText;
    private TextView versionText;
    /**
     * Comma-separated splash text; updateLoadingMessage reads indices 0 to 2, so the text needs at
     * least three entries.
     */
    private String[] loadingMessages;
    private String splashImagePath;
    private View splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics crashlyticsKit = new Crashlytics();
        Fabric.with(this, crashlyticsKit);
    }

    @Override
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void inflateContentLayout() {
        splashLayout = this.findViewById(R.id.startUpLayout);
        ballAnimationView = (AppCompatImageView) findViewById(R.id.ivBallAnimation);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentageText = (TextView) findViewById(R.id.tvPercentage);
        loadingMsgText = (TextView) findViewById(R.id.tvLoadingMsg);
        versionText = (TextView) findViewById(R.id.tvAppVersion);

        // Both need the views found above: dispatchCreate sets splashLayout's background and
        // dispatchStart uses ballAnimationView.
        dispatchCreate();
        dispatchStart();
    }

    private void dispatchCreate() {
        // A null or empty stored value leaves the layout's own background in place; otherwise the
        // string is decoded as a Base64 bitmap.
        splashImagePath = getApp().getStoredValue("splash_image_file_name", "splash_image_key");
        if (splashImagePath != null && !splashImagePath.isEmpty()) {
            Bitmap startUpBitmap = ImageHelper.decodeBase64Bitmap(splashImagePath);
            splashLayout.setBackground(new BitmapDrawable(getApp().getResources(), startUpBitmap));
        }
    }
    @Override
    protected void getSelf() {
        // The splash_text value is split on commas and its first part is shown before any progress
        // arrives.
        loadingMessages = getExifRotation(getApp().createProcessManager().getConfig().resolve("splash_text", R.string.start_up_loading_message));
        loadingMsgText.setText(loadingMessages[0]);
        try {
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void dispatchStart() {
        ballAnimationView.setBackgroundResource(R.drawable.ball_animation);
        // The cast needs R.drawable.ball_animation to be a frame animation list.
        AnimationDrawable anim = (AnimationDrawable) ballAnimationView.getBackground();
        anim.setAutoMirrored(true);
        anim.start();
    }

    @Override
    protected void onStateChanged(int state, boolean isAnimated) {
        // the start-up flow reports its progress in six steps
        float percentage = ((float) state / 6) * 100;

        // Example: state 2 gives 33.3, so the bar shows 33 and the second message appears; state 6
        // gives 100 and the third message.
        updateProgress(percentage);
        updateLoadingMessage(percentage);
    }

    private void updateProgress(float percent) {
        // The bar gets the uncapped value, which ProgressBar itself limits to its maximum; only
        // the text is capped at 100%.
        progressBar.setProgress((int) percent);
        if (percent >= 100) {
            percent = 100;
        }
        percentageText.setText((int) percent + "%");
    }

    private void updateLoadingMessage(float percent) {
        if (percent <= 30) {
            loadingMsgText.setText(loadingMessages[0]);
        } else if (percent <= 60) {
            loadingMsgText.setText(loadingMessages[1]);
        } else {
            loadingMsgText.setText(loadingMessages[2]);
        }
    }

    @Override
    protected void onStartUpError(SplashResponse splashResponse) {
        super.onStartUpError(splashResponse);
        // Stored first so that dispatchCreate, which re-reads the stored value, shows it; this
        // runs only when the earlier read returned null.
        applyLocale();
        if(splashImagePath == null) {
            dispatchCreate();
        }
    }

    private void applyLocale() {
        // Saves the navigation state's subtitle under the same keys that dispatchCreate reads.
        String image64 = getApp().getNavigationState().getSubtitle();
        getApp().updateValue("splash_image_file_name", "splash_image_key", image64);
    }

    private String[] getExifRotation(String ExifString) {
        return ExifString.split(",");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start_up;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
