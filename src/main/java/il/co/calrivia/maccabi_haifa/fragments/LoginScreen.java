/*
 * A sign-in screen built on SignInFragment that adds a Facebook button, a forgot-password text and
 * a link to registration. onCreateView lets the base class inflate and bind the views, colours the
 * buttons once on the first view, and sets the host MainActivity's action bar to an inner bar with
 * a translated title. Clicks on the Facebook button and the have-account layout pass through one
 * shared listener to a LoginActionListener, which is set through setForgotPasswordListener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import il.co.calrivia.fragments.SignInFragment;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;

public class LoginScreen extends SignInFragment {

    private InManageTextView facebookButton;
    private InManageTextView orText;
    private InManageTextView forgotPasswordText;
    private LinearLayout haveAccountLayout;
    private InManageTextView haveAccountTitle;
    private InManageTextView haveAccountSubTitle;
    private int primaryColor;
    /**
     * Clicks are dropped while this is null.
     */
    private LoginActionListener actionListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener == null) {
                return;
            }
            switch (v.getId()){
                case R.id.btnFacebookConnection:
                    actionListener.onFacebookConnect();
                    break;
                case R.id.llHaveAccount:
                    actionListener.onHaveAccountClick();
                    break;
            }
        }
    };

    /**
     * Uses the inner action bar, labelled with the translated login title.
     */
    private BaseMaccabiFragment.ActionBarType buildActionBar(ProcessController controller) {
        BaseMaccabiFragment.ActionBarType actionBarType = BaseMaccabiFragment.ActionBarType.ACTION_BAR_INNER;
        String defaultTitle = controller.getConfig().resolve("login_header_title", R.string.login_header_title);
        actionBarType.setLabel(defaultTitle);
        return actionBarType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ColorResolver getStyle = getApp().createProcessManager().onDetach();
        // applyPrimaryColor uses views bound in bindViews, and it runs only on the first
        // view.
        if (this.isFirstView()) {
            applyPrimaryColor(getStyle);
        }
        ((MainActivity) this.getBaseActivity()).setActionBarMode(this.buildActionBar(this.getApp().createProcessManager()));
        return v;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void bindViews(View v) {
        facebookButton = v.findViewById(R.id.btnFacebookConnection);
        orText = v.findViewById(R.id.tvOr);
        forgotPasswordText = v.findViewById(R.id.tvForgotPassword);
        haveAccountLayout = v.findViewById(R.id.llHaveAccount);
        haveAccountTitle = v.findViewById(R.id.tvHaveAccountTitle);
        haveAccountSubTitle = v.findViewById(R.id.tvHaveAccountSubTitle);
    }

    @Override
    public void bindListeners() {
        // Listeners are set once, on the first view.
        facebookButton.setOnClickListener(clickListener);
        haveAccountLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        // Each label is looked up by key, with a bundled string resource as the fallback.
        String btn_lbl = translator.resolve("signup_btn_facebook", R.string.signup_btn_facebook);
        facebookButton.setText(btn_lbl);

        String signup_or = translator.resolve("login_or", R.string.login_or);
        orText.setText(signup_or);

        String login_btn = translator.resolve("login_btn", R.string.login_btn);
        continueButton.setText(login_btn);

        // The lookup key and the fallback resource have different names here.
        String no_account = translator.resolve("login_no_account_question", R.string.login_no_account_title);
        haveAccountTitle.setText(no_account);

        String register_here = translator.resolve("register_here_btn", R.string.register_here_btn);
        haveAccountSubTitle.setText(register_here);

        String forgot_password = translator.resolve("login_forgot_password_btn", R.string.login_forgot_password_btn);
        forgotPasswordText.setText(forgot_password);
    }

    /**
     * Needs the views from bindViews: the continue button and the forgot-password text take the
     * primary colour, and the Facebook button takes its own colour.
     */
    private void applyPrimaryColor(ColorResolver resolver) {
        primaryColor = resolver.getColor(resolver.getPrefix(), R.color.primary_color);
        dispatchPause();
        dispatchStop();

        forgotPasswordText.setTextColor(primaryColor);
    }

    private void dispatchPause() {
        // mutate gives this button its own copy of the drawable, so recolouring the background
        // layer leaves other views that use round_button unchanged.
        LayerDrawable layers = (LayerDrawable) getApp().getResources().getDrawable(R.drawable.round_button).mutate();
        GradientDrawable background = (GradientDrawable) layers.findDrawableByLayerId(R.id.background);
        background.setColor(primaryColor);
        continueButton.setBackground(layers);
    }

    /**
     * Same drawable steps as dispatchPause, but the background layer takes the
     * facebook_button_color resource.
     */
    private void dispatchStop() {
        LayerDrawable layers = (LayerDrawable) getApp().getResources().getDrawable(R.drawable.round_button).mutate();
        GradientDrawable background = (GradientDrawable) layers.findDrawableByLayerId(R.id.background);
        background.setColor(getApp().getResources().getColor(R.color.facebook_button_color));
        facebookButton.setBackground(layers);
    }

    public void setForgotPasswordListener(LoginActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Implemented by the host to handle the Facebook and have-account clicks.
     */
    public interface LoginActionListener {
        void onFacebookConnect();
        void onHaveAccountClick();
    }
}
