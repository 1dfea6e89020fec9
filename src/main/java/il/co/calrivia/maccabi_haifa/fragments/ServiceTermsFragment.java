/*
 * Shows a content page and, once its view exists, sets MainActivity's action bar to the inner
 * mode, labelled with the service terms header.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.fragments.ContentPageFragment;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.managers.ProcessController;

public class ServiceTermsFragment extends ContentPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);

        BaseMaccabiFragment.ActionBarType actionBarType = createActionBar(getApp().createProcessManager());
        ((MainActivity) getBaseActivity()).setActionBarMode(actionBarType);

        return parentView;
    }

    private BaseMaccabiFragment.ActionBarType createActionBar(ProcessController processController) {
        // This is the static ACTION_BAR_INNER object, so setLabel changes it for every holder;
        // each screen sets its own label before handing it over.
        BaseMaccabiFragment.ActionBarType actionBarType = BaseMaccabiFragment.ActionBarType.ACTION_BAR_INNER;
        // The config key and the bundled string resource are passed together to the lookup.
        actionBarType.setLabel(processController.getConfig().resolve("service_terms_header", R.string.service_terms_header));
        return actionBarType;
    }
}
