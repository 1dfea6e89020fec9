/*
 * Sets the host activity's action bar mode once the tab fragment's view exists: after the parent
 * builds the view, it asks the subclass for an ActionBarType and hands it to MainActivity.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.fragments.BaseTabFragment;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.managers.ProcessController;

public abstract class BaseActionBarFragment extends BaseTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((MainActivity) getBaseActivity()).setActionBarMode(getActionBarType(getApp().createProcessManager()));

        return v;
    }

    /**
     * Subclasses pick the mode, and may set its label, from the controller passed in; the host
     * must be a MainActivity or the cast in onCreateView fails.
     */
    protected abstract ActionBarType getActionBarType(ProcessController view);
}
