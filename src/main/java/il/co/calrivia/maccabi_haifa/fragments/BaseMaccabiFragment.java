/*
 * Base for app fragments that narrows the application to MaccabiApplication and sets the host
 * MainActivity's action bar mode when the view is created. At that same point it keeps a color
 * resolver, which later serves the primary color. It stores a screen listener and a refresh
 * presenter for subclasses in the package. ActionBarType carries a label that callers change.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.ColorResolver;

public abstract class BaseMaccabiFragment extends BaseFragment {
    ScreenNavigator.ScreenListener listener;
    NavigationManager.RefreshListener presenter;
    private ColorResolver stringProvider;

    @Override
    protected BaseApplication getApp() {
        return getMaccabiApp();
    }

    protected MaccabiApplication getMaccabiApp() {
        return (MaccabiApplication) super.getApp();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken before the parent builds the view, so getPrimaryColor has a resolver from here on;
        // calling getPrimaryColor before onCreateView dereferences null.
        this.stringProvider = getMaccabiApp().createProcessManager().onDetach();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((MainActivity) getBaseActivity()).setActionBarMode(getActionBarType(getMaccabiApp().createProcessManager()));

        return v;
    }

    protected abstract ActionBarType getActionBarType(ProcessController view);


    /**
     * Resolves primary_color under the resolver's own prefix.
     */
    int getPrimaryColor() {
        return stringProvider.getColor(stringProvider.getPrefix(), R.color.primary_color);
    }

    public void setListener(ScreenNavigator.ScreenListener listener) {
        this.listener = listener;
    }

    public void setPresenter(NavigationManager.RefreshListener listener) {
        this.presenter = listener;
    }

    public enum ActionBarType {
        ACTION_MAIN, ACTION_BAR_INNER, ACTION_BAR_TAB, ACTION_BAR_NONE;


        /**
         * Set to true by the only constructor, so isVisible returns true for every constant.
         */
        private final boolean enabled;
        /**
         * Enum constants are single shared instances, so a label set by one fragment stays on that
         * constant until another caller overwrites it; callers set it just before returning the
         * type.
         */
        private String label;

        ActionBarType() {
            enabled = true;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean isVisible() {
            return enabled;
        }

    }
}
