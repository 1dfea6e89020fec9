/*
 * Shared activity base that hands the application out as MaccabiApplication, names the screen
 * after the concrete class, and fetches a ColorResolver during view creation so getSelf can return
 * the themed primary color.
 */
package il.co.calrivia.maccabi_haifa.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;

public class AppActivity extends BaseActivity {

    private ColorResolver theme;

    @Override
    public BaseApplication getApp() {
        return getMaccabiApp();
    }

    @Override
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public MaccabiApplication getMaccabiApp() {
        return (MaccabiApplication) getApplication();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Runs for each view the inflater builds, so theme is re-fetched each time; getSelf must
        // not run before the first inflation, while theme is still null.
        theme = getMaccabiApp().createProcessManager().onDetach();
        return super.onCreateView(name, context, attrs);
    }

    int getSelf() {
        return theme.getColor(theme.getPrefix(), R.color.primary_color);
    }
}
