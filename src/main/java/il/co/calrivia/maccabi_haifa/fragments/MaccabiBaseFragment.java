/*
 * Supplies shared view-creation steps for sign-up fragments: each onCreateView takes a
 * ColorResolver from a newly created process controller, builds the base view, runs prepareViews
 * only on the first view, and passes the subclass's action bar type to MainActivity. getApp is
 * routed through a cast to MaccabiApplication.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.SignUpFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.ColorResolver;

public abstract class MaccabiBaseFragment extends SignUpFragment {

    private ColorResolver themeHelper;

    @Override
    protected BaseApplication getApp() {
        return getMaccabiApplication();
    }

    protected MaccabiApplication getMaccabiApplication() {
        // The cast throws ClassCastException if the application object is not a
        // MaccabiApplication.
        return (MaccabiApplication) super.getApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reportMissingViews reads this field, so calling it before the first onCreateView throws
        // NullPointerException.
        themeHelper = getMaccabiApplication().createProcessManager().onDetach();
        View parentView = super.onCreateView(inflater, container, savedInstanceState);

        if (isFirstView()) prepareViews();

        BaseMaccabiFragment.ActionBarType actionBarType = getActionBarType(getMaccabiApplication().createProcessManager());
        ((MainActivity) getBaseActivity()).setActionBarMode(actionBarType);

        return parentView;
    }

    int reportMissingViews() {
        return themeHelper.getColor(themeHelper.getPrefix(), R.color.primary_color);
    }

    protected abstract void prepareViews();

    protected abstract BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController processController);
}
