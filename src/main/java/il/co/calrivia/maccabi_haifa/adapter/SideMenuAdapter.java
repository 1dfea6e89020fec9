/*
 * Shows the side menu as a header row followed by the menu items, with the header built from the
 * logged-in user's profile rather than from a list item. Position 0 is the header; getItemCount
 * adds one for it, and getItem shifts positions down by one so the items line up behind it. The
 * header's title, picture and login button all follow the login manager's active flag. A tap on
 * the button goes to SideMenuListener as a login or logout request. Colors come from a
 * ColorResolver fetched once in the constructor.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.items.SideMenuItem;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class SideMenuAdapter extends BaseRecyclerAdapter<SideMenuItem> {

    /**
     * View-type values returned by getItemViewType and matched in inflateHolder.
     */
    private static final int HEADER_VIEW_TYPE = 1;
    private static final int ITEM_VIEW_TYPE = 0;
    private final ColorResolver themeProvider;
    private SideMenuListener listener;

    public SideMenuAdapter(BaseApplication application, List<SideMenuItem> items) {
        super(application, items, R.layout.row_side_menu_simple, R.layout.row_side_menu_header);
        this.themeProvider = getApp().createProcessManager().onDetach();
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View itemView, int viewType) {
        // The default label is listed first but is still taken only when no case matches, so every
        // type other than the header gets an item row.
        switch (viewType) {
            default: return new SideMenuItemHolder(itemView);
            case HEADER_VIEW_TYPE: return new SideMenuHeaderHolder(itemView);
        }
    }

    public void setListener(SideMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tied to position 0, and the menu items follow it.
        return position == 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public SideMenuItem getItem(int position) {
        // Adapter position 1 maps to list index 0, position 2 to index 1, and so on.
        return super.getItem(position - 1);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
    }

    private class SideMenuItemHolder extends ItemHolder<SideMenuItem> {

        private final TextView titleView;
        private final ImageView iconView;

        SideMenuItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            iconView = itemView.findViewById(R.id.ivIcon);
        }

        @Override
        public void bindData(SideMenuItem item, int position, List<Object> payloads) {
            titleView.setText(item.getTitle());
            // Icons are addressed relative to the config's media server, so the item image is
            // expected to be a path under it.
            ImageHelper.loadImage(((MaccabiApplication) getApp()).getAppConfig().getMediaServer() + item.getImage(), iconView);
        }
    }

    private class SideMenuHeaderHolder extends ItemHolder<SideMenuItem> {

        private final ImageView userImageView;
        private final InManageTextView titleView;
        private final InManageButton loginButton;

        SideMenuHeaderHolder(View itemView) {
            super(itemView);
            userImageView = itemView.findViewById(R.id.ivUserImage);
            titleView = itemView.findViewById(R.id.tvTitle);
            loginButton = itemView.findViewById(R.id.btnLogin);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Top and bottom margins of 30 dp are converted to pixels; at a display density of 2
            // that gives 60 px.
            rlParams.bottomMargin = rlParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30,
                    getApp().getResources().getDisplayMetrics());
            itemView.findViewById(R.id.rlContainer).setLayoutParams(rlParams);
        }

        @Override
        public void bindData(SideMenuItem item, int position, List<Object> payloads) {
            UserProfile profile = getApp().createLoginManager().getUser();
            // The header reads the login state only at bind time, so it changes only when this row
            // is bound again.
            boolean isLogged = profile.isActive();

            TranslationManager translator = getApp().createProcessManager().getConfig();
            String strGuest = translator.resolve("side_menu_not_login_title", R.string.side_menu_not_login_title);
            String strLogout = translator.resolve("side_menu_btn_logout", R.string.side_menu_btn_logout);
            String strLogin = translator.resolve("side_menu_btn_login", R.string.side_menu_btn_login);

            titleView.setText(isLogged ? profile.getFirstName() : strGuest);
            updateUserImage(profile, isLogged);

            loginButton.setText(isLogged ? strLogout : strLogin);
            updateLoginButton(isLogged);

            // The listener captures isLogged from this bind, so a tap sends the request that
            // matches the state last bound.
            loginButton.setOnClickListener(v -> onLoginClick(isLogged, v));
        }

        private void onLoginClick(boolean isLogged, View v) {
            // Taps are ignored while no listener is set.
            if (listener != null) {
                if (isLogged) {
                    listener.onLogoutRequested();
                } else {
                    listener.onLoginRequested();
                }
            }
        }

        private void updateUserImage(UserProfile profile, boolean isLogged) {
            if (isLogged) {
                // getPicture is called without a null check, so a logged-in profile is expected to
                // return a non-null picture. An empty picture shows the user_black icon beside the
                // title instead.
                if (!profile.getPicture().isEmpty()) {
                    userImageView.setVisibility(View.VISIBLE);
                    ImageHelper.loadImageWithDefaults(profile.getPicture(), userImageView);
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                } else {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_black, 0, 0, 0);
                    userImageView.setVisibility(View.GONE);
                }

            } else {
                userImageView.setVisibility(View.GONE);
            }
        }

        private void updateLoginButton(boolean isLogged) {
            // Logged-in users get primary-colored text on a button filled with the primary text
            // color, and guests get the reverse.
            loginButton.setTextColor(isLogged ? getPrimaryColor() : getPrimaryTextColor());

            // mutate gives this button its own drawable state, so recoloring the background layer
            // does not change other views that use round_button.
            LayerDrawable ld = (LayerDrawable) getApp().getResources().getDrawable(R.drawable.round_button).mutate();
            ((GradientDrawable) ld.findDrawableByLayerId(R.id.background)).setColor(isLogged ? getPrimaryTextColor() : getPrimaryColor());
            loginButton.setBackground(ld);
        }

        private int getPrimaryColor() {
            // The primary color is resolved with the resolver's prefix, and the primary text color
            // with its suffix.
            return themeProvider.getColor(themeProvider.getPrefix(), R.color.primary_color);
        }

        private int getPrimaryTextColor() {
            return themeProvider.getColor(themeProvider.getSuffix(), R.color.primary_text_color);
        }
    }

    public interface SideMenuListener {
        void onLoginRequested();
        void onLogoutRequested();
    }
}
