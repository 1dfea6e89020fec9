/*
 * Builds the user's private area: a profile picture and the user's name when the signed-in user is
 * active, otherwise a login button and a generic title, plus a configured banner and a two-column
 * grid of configured menu items. The user is fetched from the login flow on every initViews, so
 * the logged-in layout is recomputed each time, while view lookup, banner loading and button
 * colouring happen only on first view. Taps on the image, button, banner and grid items are
 * forwarded to a PrivateAreaListener supplied from outside; with no listener set, they do nothing.
 * Creating the view also calls prepareLeave on the login flow when a stored flag is "true".
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.PrivateAreaMenuAdapter;
import il.co.calrivia.maccabi_haifa.model.PrivateAreaMenuItem;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class PrivateAreaFragment extends BaseMaccabiFragment {
    private ImageView userImage;
    private InManageTextView titleText;
    private InManageButton loginButton;
    private RecyclerView fieldsList;
    private ImageView bannerImage;
    private UserProfile userInfo;
    /**
     * Set from userInfo.isActive() on each initViews; the title, the login button's visibility and
     * the image click handler all read it.
     */
    private boolean loggedIn;
    /**
     * The container's layout params as first inflated, kept so the logged-out branch can put them
     * back after the logged-in branch has replaced them.
     */
    private ViewGroup.LayoutParams containerParams;
    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("private_area_header_title", R.string.private_area_header_title));
        return actionBarType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reads the "show_rate_us_popup" value stored under "rate_us_file_name". The comparison
        // ignores case, so "TRUE" also counts, and null or any other value skips prepareLeave.
        String showRateUs = getMaccabiApp().getStoredValue("rate_us_file_name", "show_rate_us_popup");
        if (showRateUs != null && showRateUs.equalsIgnoreCase("true"))
        {
            getMaccabiApp().getLoginFlow().prepareLeave();
        }

        return view;
    }

    @Override
    protected void initViews(View parentView) {
        // Fetched again on every call, so a login or logout between visits is reflected in the
        // views.
        userInfo = getMaccabiApp().getLoginFlow().getUser();
        if (isFirstView()){
            // find views
            userImage = (ImageView) parentView.findViewById(R.id.ivUserImage);
            titleText = (InManageTextView) parentView.findViewById(R.id.tvTitle);
            loginButton = (InManageButton) parentView.findViewById(R.id.btnLogin);
            fieldsList = (RecyclerView) parentView.findViewById(R.id.rvFields);
            bannerImage = (ImageView) parentView.findViewById(R.id.ivBanner);
            // Captured only on first view and before the logged-in branch swaps in new params, so
            // it always holds the layout's own params.
            containerParams = parentView.findViewById(R.id.rlContainer).getLayoutParams();
            ImageHelper.loadImage(getMaccabiApp().getAppConfig().getPrivateArea().getBanner().getImage(), bannerImage);
            // The text colour is looked up through the resolver's suffix and the background tint
            // through its prefix, each passed with a colour resource; SRC_IN recolours the
            // background while keeping its shape.
            ColorResolver colorResolver = getMaccabiApp().createProcessManager().onDetach();
            loginButton.setTextColor(colorResolver.getColor(colorResolver.getSuffix(), R.color.primary_text_color));
            loginButton.getBackground().setColorFilter(colorResolver.getColor(colorResolver.getPrefix(), R.color.primary_color), PorterDuff.Mode.SRC_IN);
        }

        loggedIn = userInfo.isActive();
        if (loggedIn) {
            // An active user's title has all its compound drawables cleared.
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            // Replaces the container params with MATCH_PARENT in both directions and 12dp top and
            // bottom margins; at a density of 2.0 that is 24px each.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getMaccabiApp().getResources().getDisplayMetrics());
            params.setMargins(0, spacing, 0, spacing);
            parentView.findViewById(R.id.rlContainer).setLayoutParams(params);

            // user image
            if (userInfo.getPicture() != null)
            {
                // The old bitmap is cleared before the new picture loads, so a previous image does
                // not show meanwhile.
                userImage.setImageBitmap(null);
                userImage.setVisibility(View.VISIBLE);
                ImageHelper.loadBackgroundWithSize(userInfo.getPicture(), userImage, 50f, getMaccabiApp());
            }
        }
        else {
            userImage.setVisibility(View.GONE);
            // Restores the params captured on first view, undoing the margins set while logged in.
            parentView.findViewById(R.id.rlContainer).setLayoutParams(containerParams);
        }

        // The login button shows only when the user is not active.
        loginButton.setVisibility(loggedIn ? View.GONE: View.VISIBLE);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        String title = userInfo.getFirstName() + " " + userInfo.getLastName();
        // A logged-out user sees the translated not-logged-in title instead of the name.
        titleText.setText(loggedIn ? title: translationManager.resolve("side_menu_not_login_title", R.string.side_menu_not_login_title));
        if (isFirstView())
        {
            loginButton.setText(translationManager.resolve("signup_btn_login", R.string.signup_btn_login));
        }
    }

    @Override
    protected void setupViews() {
        // All three views share one listener, which dispatches on the view id.
        userImage.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        bannerImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onViewsReady() {
        if (isFirstView())
        {
            List<PrivateAreaMenuItem> fields = getMaccabiApp().getAppConfig().getPrivateArea().getMenuItems();
            PrivateAreaMenuAdapter adapter = new PrivateAreaMenuAdapter(getMaccabiApp(), fields);
            adapter.setOnItemSelectedListener(this::onFieldSelected);
            fieldsList.setAdapter(adapter);
            // The configured menu items are laid out in a two-column grid.
            GridLayoutManager layoutManager = new GridLayoutManager(getMaccabiApp(),  2);
            fieldsList.setLayoutManager(layoutManager);
        }
        else
        {
            // Later visits only refresh the adapter that the first visit created.
            fieldsList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Only the item's link is forwarded; the position and view are not used.
     */
    private void onFieldSelected(PrivateAreaMenuItem privateAreaMenuItem, int i, View view) {
        if (listener != null)
        {
            listener.onFieldClick(privateAreaMenuItem.getLink());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_private_area;
    }

    private PrivateAreaListener listener;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                switch (view.getId()) {
                    case R.id.ivUserImage:
                        // Image taps count only while the user is logged in.
                        if (loggedIn)
                            listener.onUserImageClick();
                        break;
                    case R.id.btnLogin:
                        listener.onLoginClick();
                        break;
                    case R.id.ivBanner:
                        // The banner link is read from the app config at tap time.
                        listener.onBannerClick(getMaccabiApp().getAppConfig().getPrivateArea().getBanner().getLink());
                        break;
                }
            }
        }
    };

    public void setPrivateAreaListener(PrivateAreaListener listener)
    {
        this.listener = listener;
    }

    public interface PrivateAreaListener
    {
        void onLoginClick();
        void onFieldClick(String field);
        void onUserImageClick();
        void onBannerClick(String url);
    }
}
