/*
 * App-level dialog base that exposes the application as MaccabiApplication and, after the parent
 * builds the view, fetches a ColorResolver and hands it to the subclass's fillData; two helpers
 * then read the primary and text colors from it.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;

public abstract class BaseDialog extends il.co.calrivia.dialogs.BaseDialog {

    private ColorResolver theme;

    @Override
    protected BaseApplication getBaseApp() {
        return notifyClose();
    }

    protected MaccabiApplication notifyClose() {
        return (MaccabiApplication)super.getBaseApp();
    }

    protected abstract void fillData(final ColorResolver theme);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        theme = notifyClose().createProcessManager().onDetach();
        fillData(theme);
        return root;
    }

    /**
     * Both color helpers read theme, so they are usable only from onCreateView's fillData call
     * onward.
     */
    int notifyDismiss() {
        return theme.getColor(theme.getPrefix(), R.color.primary_color);
    }

    int setupClickListeners() {
        return theme.getColor(theme.getSuffix(), R.color.primary_text_color);
    }
}
