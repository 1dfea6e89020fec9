/*
 * Hosts the app's main screens under a top action bar, a configurable bottom navigation bar and a
 * side-menu drawer, and keeps the bar's selected tab in step with the current fragment. onCreate
 * binds views, sets button texts and click listeners, then shows the main screen, and also opens a
 * pending link over it when the deep link handler reports one. Fragments call setActionBarMode,
 * which styles the top bar and then either configures and shows the bottom bar or hides it.
 * Navigation actions first ask dispatchPause, which defers them behind an exit-without-saving
 * dialog. Many of them end with dispatchStop, which posts a resync of the selected tab. The bottom
 * bar's tag carries whether a selection counts as a user tap.
 */
package il.co.calrivia.maccabi_haifa.activities;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.DrawerController;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.items.Language;
import il.co.calrivia.items.SideMenuItem;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.SideMenuAdapter;
import il.co.calrivia.maccabi_haifa.fragments.ArticleFragment;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment2;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen;
import il.co.calrivia.maccabi_haifa.fragments.GameAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.GamesBoardScreen;
import il.co.calrivia.maccabi_haifa.fragments.NewsTabsFragment;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.FontProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MainActivity extends AppActivity {
    private RecyclerView sideMenuList;
    private NavigationHandler sideMenuCallback;
    private BottomNavigationView bottomNav;
    private TextView loginButton;
    private TextView signUpButton;
    private ImageView backButton;
    private ImageView logoButton;
    private LinearLayout userLayout;
    private RelativeLayout sideMenuView;
    private UserProfile currentUser;
    /**
     * Maps each bottom tab title to its link; filled by setupHook and read by onNavItemSelected,
     * so two tabs with the same title share the link stored last.
     */
    private HashMap<String, String> tabTargets;
    private TranslationManager stringProvider;
    private ScreenNavigator navigationHistory;
    /**
     * True while a screen opened from a pending link is shown; set in onCreate and cleared when
     * back returns to the main screen.
     */
    private boolean hasSession;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: dispatchCreate binds the views that dispatchStart fills with text and
        // showPendingFragment gives click listeners.
        dispatchCreate();
        dispatchStart();
        showPendingFragment();
        navigationHistory = getMaccabiApp().getScreenNavigator();
        currentUser = getMaccabiApp().getLoginFlow().getUser();
        tabTargets = new HashMap<>();
        // The boolean returned here decides whether a pending link is handled instead of the
        // normal start.
        hasSession = getMaccabiApp().getDeepLinkHandler().unregisterReceivers();
        // With no link and no fragment already present, the main screen is shown; if a fragment
        // already exists, it is kept.
        if (!hasSession && getCurrentFragment() == null) {
            navigationHistory.showMainScreen();
            bottomNav.setVisibility(View.VISIBLE);
            dispatchStop();
        } else if (hasSession) {
            // A pending link (deep link or push) opens its screen over the main screen, whose stack
            // the screens that clear back to the root need.
            navigationHistory.showMainScreen();
            getMaccabiApp().getDeepLinkHandler().getConfig();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (hasSession) {
            // The returned route is matched by substring: one containing "news" or "article" marks
            // the news tab, one containing "gameArea" or "games" marks the games table tab.
            // Passing false makes onNavItemSelected only mark the tab without opening its link.
            String routerPos = getMaccabiApp().getDeepLinkHandler().onDetach();
            if (routerPos.contains("news") || routerPos.contains("article")) {
                selectNavItem(R.id.navigation_news, false);
            } else if (routerPos.contains("gameArea") || routerPos.contains("games")) {
                selectNavItem(R.id.navigation_games_table, false);
            }
        } else {
            // Without a pending link the tab is resynced from whichever fragment is current.
            dispatchStop();
        }
    }

    /**
     * Registered in onStart and removed in onStop; rebuilding the drawer makes user-only items
     * follow the login state.
     */
    private final LoginManager.UserListener userListener = user -> {
        currentUser = user;
        setupDrawer();
    };
    private final View.OnClickListener buttonClickListener = this::handleClick;

    private void handleClick(View clickedView) {
        switch(clickedView.getId()) {
            case R.id.tvLogin:
                openLoginPage(false);
                break;
            case R.id.tvSignUp:
                openLoginPage(true);
                break;
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.ibLogo:
                // While a composition has unsaved changes, the dialog's OK clicks the logo again
                // so this branch re-runs.
                if (dispatchPause()) {
                    getMaccabiApp().getNavigationManager().showExitWithoutSavingPopup(new BaseDialog.OkListener() {
                        @Override
                        public void onOkClick(BaseDialog dialog) {
                            logoButton.performClick();
                        }
                    });
                    return;
                }

                // After a pending link the logo acts as back, which returns to the main screen and
                // clears hasSession.
                if (hasSession) {
                    onBackPressed();
                } else {
                    if (!(getCurrentFragment() instanceof ContentScreen)) {
                        navigationHistory.showMainScreen();
                    }
                }
                dispatchStop();
                break;
            case R.id.llUser:
                // Passing false marks the more tab as a code selection, so onNavItemSelected does
                // not toggle the drawer.
                selectNavItem(R.id.navigation_more, false);
                getMaccabiApp().getLoginFlow().prepareExit();
                break;
        }
    }

    private void dispatchCreate() {
        findViewById(R.id.vActionBar).setVisibility(View.VISIBLE);
        // The drawer content is inflated without a parent; it is later handed to the drawer
        // controller by showView.
        sideMenuView = (RelativeLayout) View.inflate(this, R.layout.drawer_navigation, null);
        sideMenuList = sideMenuView.findViewById(R.id.rvSideMenu);
        bottomNav = findViewById(R.id.bottomNavigation);

        sideMenuCallback = new NavigationHandler();
        // setupDrawer needs sideMenuList and sideMenuCallback, so it runs only after both are
        // assigned.
        setupDrawer();

        loginButton = findViewById(R.id.tvLogin);
        signUpButton = findViewById(R.id.tvSignUp);
        backButton = findViewById(R.id.ibBack);
        logoButton = findViewById(R.id.ibLogo);
        userLayout = findViewById(R.id.llUser);
    }

    private void dispatchStart() {
        stringProvider = getMaccabiApp().createProcessManager().getConfig();
        // Each button text is resolved by a key, with a string resource id passed alongside it.
        signUpButton.setText(stringProvider.resolve("home_btn_register", R.string.home_btn_register));
        loginButton.setText(stringProvider.resolve("home_btn_login", R.string.home_btn_login));
    }

    private void showPendingFragment() {
        loginButton.setOnClickListener(buttonClickListener);
        signUpButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        logoButton.setOnClickListener(buttonClickListener);
        userLayout.setOnClickListener(buttonClickListener);
    }

    /**
     * Runs each time a fragment asks for a visible bottom bar. Titles, icons and tabTargets are
     * refreshed first, the bar is posted to slide in, every item view gets its tint and label
     * style, then the listener is set and shifting is turned off.
     */
    private void dispatchResume() {
        setupHook();
        dispatchDestroy();
        // The bar's children are searched for the menu view; each of its children is one tab item
        // view.
        for (int i = 0; i < bottomNav.getChildCount(); i++) {
            View sub = bottomNav.getChildAt(i);
            if (sub instanceof BottomNavigationMenuView) {
                BottomNavigationMenuView subMenu = (BottomNavigationMenuView) sub;
                for (int j = 0; j < subMenu.getChildCount(); j++) {
                    View icon = subMenu.getChildAt(j);
                    findFocusedView(icon);
                    styleBottomLabels(icon);
                }
            }
        }

        bottomNav.setOnNavigationItemSelectedListener(this::onNavItemSelected);
        getDefaultAnimations();
    }

    /**
     * The return value tells the bar whether to show the item as selected. Example: a user tap on
     * news with a stored link opens that link and returns true. A selection of news from
     * syncNavSelection carries a false tag, so no link opens, the tag is reset and the tab is only
     * marked.
     */
    private boolean onNavItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Object tag = bottomNav.getTag();
        // a FALSE tag marks a selection made by code rather than by the user
        boolean fromUser = tag == null || (Boolean) tag;

        if (dispatchPause()) {
            getMaccabiApp().getNavigationManager().showExitWithoutSavingPopup(dialog ->
                    selectNavItemAfterDialog(itemId, dialog));
            // Returning false keeps the current tab until the dialog's OK reselects this item.
            return false;
        }

        switch (itemId) {
            case R.id.navigation_more:
                // The more tab toggles the drawer only for user taps.
                if (fromUser) onBackPressedByModules();
                bottomNav.setTag(null);
                return true;
            case R.id.navigation_news:
                // News and games table clear the temporary stack on a user tap, then fall through
                // to open their link like the other tabs.
                if (fromUser) getMaccabiApp().getScreenNavigator().getTempStack().clear();
                // falls through
            case R.id.navigation_games_table:
                if (fromUser) getMaccabiApp().getScreenNavigator().getTempStack().clear();
                // falls through
            case R.id.navigation_main:
            case R.id.navigation_store:
                String title = item.getTitle().toString();
                // A title missing from tabTargets ends in the false return below, so the tab is
                // not selected.
                if (tabTargets.containsKey(title)) {
                    String target = tabTargets.get(title);
                    boolean mainSelected = item.getItemId() == R.id.navigation_main;
                    // The link opens for a user tap on any tab but main, or for main from either
                    // source when the current fragment is not ContentScreen.
                    if ((fromUser && !mainSelected) || (mainSelected && !(getCurrentFragment() instanceof ContentScreen))) {
                        getMaccabiApp().getDeepLinkHandler().handleLink(target);
                    } else {
                        bottomNav.setTag(null);
                    }
                    // The store tab opens its link but never stays selected.
                    return item.getItemId() != R.id.navigation_store;
                }
        }

        return false;
    }

    private void selectNavItemAfterDialog(int itemId, BaseDialog dialog) {
        // The bar's tag is left as the earlier selection set it, so the retried selection keeps
        // its origin.
        bottomNav.setSelectedItemId(itemId);
    }

    @Override
    public void onBackPressed() {
        if (dispatchPause()) {
            getMaccabiApp().getNavigationManager().showExitWithoutSavingPopup(dialog ->
                    onBackConfirmed(dialog));
            return;
        }

        // Back from a pending link always returns to the main screen, whatever the fragment stack
        // holds.
        if (hasSession) {
            navigationHistory.showMainScreen();
            hasSession = false;
            dispatchStop();
            return;
        }

        DrawerController drawers = getDrawerController();
        if (drawers.isViewInDrawer(sideMenuView)) {
            drawers.lockDrawers();
            // Returning here skips the tab resync at the end.
            return;
        } else {
            final Stack<Fragment> fragmentStack = getMaccabiApp()
                    .getCurrentActivity().getFragmentStack();
            // Example: a stack holding only a NewsTabsFragment clears all three navigator stacks
            // and selects main; a stack of one ContentScreen, or of two fragments, takes the
            // default back.
            boolean singleNonHome = fragmentStack.size() == 1 &&
                    !(fragmentStack.get(0) instanceof ContentScreen);
            if (singleNonHome) {
                navigationHistory.getDetailStack().clear();
                navigationHistory.unregisterReceivers().clear();
                navigationHistory.getTempStack().clear();
                // Passing true makes onNavItemSelected treat this as a user tap, so the main tab's
                // link opens because the current fragment is not ContentScreen.
                selectNavItem(R.id.navigation_main, true);
            } else super.onBackPressed();
        }

        dispatchStop();
    }

    private void onBackConfirmed(BaseDialog dialog) {
        onBackPressed();
    }

    /**
     * True only when the current BuildCompositionFragment holds a BuildCompositionFragment2 whose
     * isCompositionChanged returns true. Callers then defer their action behind a dialog.
     */
    private boolean dispatchPause() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof BuildCompositionFragment) {
            BuildCompositionFragment compositionFragment = (BuildCompositionFragment) fragment;
            // The fragment returned by getTitleRes is checked for unsaved composition changes.
            Fragment titleRes = compositionFragment.getTitleRes();

            return titleRes instanceof BuildCompositionFragment2 &&
                    ((BuildCompositionFragment2) titleRes).isCompositionChanged();
        }

        return false;
    }

    private void dispatchStop() {
        // The sync runs on a later pass of the main thread's message queue rather than inside the
        // current call.
        new Handler(Looper.getMainLooper()).post(this::syncNavSelection);
    }

    /**
     * Fragments of any other class leave the selected tab unchanged. Selections here are marked as
     * code selections, so no tab link opens.
     */
    private void syncNavSelection() {
        int newSelectionId = -1;

        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof ContentScreen) {
            newSelectionId = R.id.navigation_main;
        } else if (fragment instanceof GamesBoardScreen || fragment instanceof GameAreaFragment) {
            newSelectionId = R.id.navigation_games_table;
        } else if (fragment instanceof NewsTabsFragment || fragment instanceof ArticleFragment) {
            newSelectionId = R.id.navigation_news;
        }

        if (newSelectionId != -1) selectNavItem(newSelectionId, false);
    }

    public void selectNavItem(int itemId, boolean fromTab) {
        // The selection listener reads the tag while setSelectedItemId runs, so the tag must be
        // set first.
        bottomNav.setTag(fromTab);
        bottomNav.setSelectedItemId(itemId);
    }

    private void dispatchDestroy() {
        new Handler(Looper.getMainLooper()).post(this::showNoFragmentMessage);
    }

    private void showNoFragmentMessage() {
        bottomNav.clearAnimation();
        // Slides the bar back to its resting position over 200 ms.
        bottomNav.animate().translationY(0f).setDuration(200L);
        bottomNav.setVisibility(View.VISIBLE);
    }

    private void handleBackNavigation() {
        new Handler(Looper.getMainLooper()).post(this::hideBottomNav);
    }

    private void hideBottomNav() {
        bottomNav.clearAnimation();
        // Slides the bar down by its own height over 200 ms.
        bottomNav.animate().translationY(bottomNav.getHeight()).setDuration(200L);
        bottomNav.setVisibility(View.GONE);
    }

    private void setupDrawer() {
        List<SideMenuItem> fullMenuItems = getMaccabiApp().getAppConfig().getSideMenu();
        List<SideMenuItem> menuItemList = new ArrayList<>();
        // The user is read from the login flow here, not from currentUser.
        boolean active = getMaccabiApp().getLoginFlow().getUser().isActive();

        // user-only items are listed only for an active user
        for (SideMenuItem menuItem: fullMenuItems) {
            if (!menuItem.isUserOnly()) {
                menuItemList.add(menuItem);
            } else if (active) {
                menuItemList.add(menuItem);
            }

        }

        // A new adapter is built on each call, so the list always reflects the current login
        // state.
        SideMenuAdapter adapter = new SideMenuAdapter(getMaccabiApp(), menuItemList);
        adapter.setOnItemSelectedListener(sideMenuCallback);
        adapter.setListener(new SideMenuAdapter.SideMenuListener() {
            @Override
            public void onLoginRequested() {
                openLoginPage(false);
                getDrawerController().lockDrawers();
            }

            @Override
            public void onLogoutRequested() {
                getMaccabiApp().getLoginFlow().sendLogout();
            }
        });
        // Layout manager and divider are added only on the first call, so repeated rebuilds do not
        // stack dividers.
        if (sideMenuList.getLayoutManager() == null) {
            sideMenuList.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getMaccabiApp(), LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(getMaccabiApp().getResources().getDrawable(R.drawable.feed_row_divider));
            sideMenuList.addItemDecoration(itemDecoration);
        }
        sideMenuList.setAdapter(adapter);
    }

    private void setupHook() {
        List<SideMenuItem> menuDefinitions = getMaccabiApp().getAppConfig().getBottomMenu();
        // The i-th configured entry fills the i-th bar item, so the config must not list more
        // entries than the menu holds, or getItem throws.
        for (int i = 0; i < menuDefinitions.size(); i++) {
            SideMenuItem menuItem = menuDefinitions.get(i);
            MenuItem navItem = bottomNav.getMenu().getItem(i);
            String title = menuItem.getTitle();
            navItem.setTitle(title);
            // The icon URL is the media server address followed directly by the item's image path.
            loadMenuIcon(navItem, getMaccabiApp().getAppConfig().getMediaServer() + menuItem.getImage());
            tabTargets.put(title, menuItem.getLink());
        }
        // The more tab's title comes from the string provider instead of the config.
        bottomNav.getMenu().findItem(R.id.navigation_more).setTitle(
                stringProvider.resolve("bottom_bar_more", R.string.bottom_bar_more));
    }

    private void loadMenuIcon(MenuItem menuItem, String menuItemUrl) {
        // The icon is fetched as a bitmap, cached on disk in every form, and set on the item once
        // it arrives; an IllegalStateException while setting it is only logged.
        Glide.with(this).load(menuItemUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                        } catch (IllegalStateException e) {
                            Logger.logError("------ " + e.getMessage());
                        }
                    }
                });
    }

    private void findFocusedView(View icon) {
        ImageView iconView = icon.findViewById(R.id.icon);

        // State sets are matched in order, so the checked state must come before the empty set,
        // which matches every state.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_checked},
                new int[] {}
        };

        int selectedColor = getSelf();
        @SuppressWarnings("deprecation")
        int unselectedColor = getResources().getColor(R.color.black);
        int[] colors = new int[] {selectedColor, unselectedColor};
        // Icon tinting is applied only from Lollipop on; older versions keep the icon's own
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            iconView.setImageTintList(new ColorStateList(states, colors));
    }

    private void styleBottomLabels(View icon) {
        View smallLabel = icon.findViewById(R.id.smallLabel);
        if (smallLabel instanceof TextView) {
            TextView smallText = (TextView) smallLabel;
            Typeface minorTypeface = FontProvider.getTypeface(getMaccabiApp(), Typeface.NORMAL);
            smallText.setTypeface(minorTypeface);
            // Unselected labels use 10sp black text; the selected label below uses 11sp in the
            // getSelf colour.
            smallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            smallText.setTextColor(getResources().getColor(R.color.black));
        }

        View largeLabel = icon.findViewById(R.id.largeLabel);
        if (largeLabel instanceof TextView) {
            TextView largeText = (TextView) largeLabel;
            Typeface majorTypeface = FontProvider.getTypeface(getMaccabiApp(), Typeface.NORMAL);
            largeText.setTypeface(majorTypeface);
            largeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            largeText.setTextColor(getSelf());
        }
    }

    /**
     * Defers side-menu navigation: a tapped item is stored, the drawer is closed, and the item
     * opens only when the close is reported.
     */
    private class NavigationHandler implements BaseRecyclerAdapter.ItemSelectedListener, DrawerController.DrawerListener {
        SideMenuItem pendingItem;
        @Override
        public void onItemSelected(Object val, int position, View anchor) {
            onItemTapped((SideMenuItem) val, position, anchor);
        }

        @Override
        public void onDrawerClosed() {
            Logger.flush();
            // Acts only when the side menu was the drawer's content; with nothing pending the tab
            // is just resynced.
            if (getDrawerController().isViewInDrawer(sideMenuView)) {
                if (pendingItem != null) {
                    openPage(pendingItem);
                    pendingItem = null;
                } else {
                    dispatchStop();
                }
            }
        }

        private void openPage(SideMenuItem menuItem) {
            // Only inner-page items open anything; a link containing "news" marks the news tab
            // before the link is handled.
            if (menuItem.getType() == SideMenuItem.SideMenuType.INNER_PAGE) {
                if (menuItem.getLink().contains("news"))
                    selectNavItem(R.id.navigation_news, false);
                getMaccabiApp().getDeepLinkHandler().handleLink(menuItem.getLink());
            }
        }

        @Override
        public void onDrawerOpened() {
        }

        public void onItemTapped(SideMenuItem menuItem, int position, View anchor) {
            pendingItem = menuItem;

            if (pendingItem == null) return;
            // the item is opened once the drawer has closed
            getDrawerController().lockDrawers();
        }
    }

    // Turns off the shifting mode of the bottom navigation items through reflection
    @SuppressLint("RestrictedApi")
    private void getDefaultAnimations() {
        // The bar's first child is taken to be its menu view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        try {
            Field shiftMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftMode.setAccessible(true);
            // Accessibility is restored after the write, leaving the field as it was found.
            shiftMode.setBoolean(menuView, false);
            shiftMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Re-applying each item's checked state makes it redraw with shifting off.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Logger.logError("Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Logger.logError(e.getMessage());
        }

    }

    /**
     * Expands the app bar, sets up the top bar for the mode, loads the header logo into whichever
     * bar is visible, then shows and configures the bottom bar, or hides it when the mode is not
     * visible.
     */
    public void setActionBarMode(BaseMaccabiFragment.ActionBarType mode) {
        runCleanupListeners();

        View userLayout = findViewById(R.id.vActionBarUser);
        View backLayout = findViewById(R.id.vActionBarBack);

        switch (mode) {
            case ACTION_MAIN:
                userLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);

                setLoggedInViews(currentUser.isActive());

                TextView titleView = findViewById(R.id.tvTitle);
                titleView.setText(mode.getLabel());

                if (currentUser.isActive()) {
                    TextView nameView = findViewById(R.id.tvName);
                    nameView.setText(currentUser.getFirstName());
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                    boolean base64Picture = currentUser.isBase64Image();
                    // A base64 picture is loaded at size 35 and any other at 45.
                    ImageHelper.loadBackgroundWithSize(currentUser.getPicture(), (ImageView) findViewById(R.id.ivUser),
                            base64Picture ? 35F : 45F, getMaccabiApp());
                }

                // Main and inner modes pass true to setToolbarScrollFlags; tab mode passes false.
                setToolbarScrollFlags(true);
                break;
            case ACTION_BAR_INNER:
                setInnerActionBar(mode, true);
                break;
            case ACTION_BAR_TAB:
                setInnerActionBar(mode, false);
                break;
        }

        View activeView = userLayout.getVisibility() == View.VISIBLE ? userLayout : backLayout;
        ImageHelper.loadImage(getMaccabiApp().getAppConfig().getLogoHeader(), (ImageView) activeView.findViewById(R.id.ibLogo));
        // bottomNav is checked for null only on the hiding path.
        if (mode.isVisible()) dispatchResume(); else if (bottomNav != null) handleBackNavigation();
    }

    private void setInnerActionBar(BaseMaccabiFragment.ActionBarType mode, boolean canCollapse) {
        findViewById(R.id.vActionBarBack).setVisibility(View.VISIBLE);
        findViewById(R.id.vActionBarUser).setVisibility(View.GONE);

        TextView titleView = findViewById(R.id.tvContent);
        titleView.setText(mode.getLabel());

        setToolbarScrollFlags(canCollapse);
    }

    private void openLoginPage(boolean register) {
        Bundle bundle = new Bundle();
        // Asks the login screen to close with an animation; onLoginResult receives the outcome.
        bundle.putBoolean("pop_with_animation", true);
        getMaccabiApp().getLoginFlow().startProcess(register, bundle, this::onLoginResult);
    }

    private void onLoginResult(int result, boolean fromLogout) {
        // Only a result reported as coming from logout resets the screens; other results change
        // nothing here.
        if (fromLogout) {
            applyLocale();
        }
    }

    public void applyLocale() {
        // Selecting main as a user tap opens the main tab's link when the current fragment is not
        // ContentScreen; the drawer list is then redrawn.
        selectNavItem(R.id.navigation_main, true);
        sideMenuList.getAdapter().notifyDataSetChanged();
    }

    private void runCleanupListeners() {
        AppBarLayout topView = findViewById(R.id.vActionBar);
        ((AppBarLayout) topView.findViewById(R.id.vActionBar)).setExpanded(true, false);
    }

    private void setLoggedInViews(boolean showing) {
        findViewById(R.id.llUser).setVisibility(showing ? View.VISIBLE : View.GONE);
        findViewById(R.id.llGuest).setVisibility(showing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first configured language decides the direction; any direction other than LTR gives
        // a right-to-left layout.
        Language.Direction textDirection = getMaccabiApp()
                .getAppConfig().getServerTimeInfo().getLanguages().get(0).getDirection();
        getWindow().getDecorView()
                .setLayoutDirection(textDirection == Language.Direction.LTR ?
                 View.LAYOUT_DIRECTION_LTR :
                 View.LAYOUT_DIRECTION_RTL);
        getMaccabiApp().getLoginFlow().addListener(userListener);
        // Re-marks the main tab when the main screen is shown but another tab is selected; since
        // ContentScreen is current, no link opens.
        if (bottomNav.getSelectedItemId() != R.id.navigation_main) {
            if (getCurrentFragment() instanceof ContentScreen)
                selectNavItem(R.id.navigation_main, true);
        }
    }

    @Override
    protected void onStop() {
        getMaccabiApp().getLoginFlow().removeListener(userListener);
        super.onStop();
    }

    private void onBackPressedByModules() {
        // Toggles the drawer: it is closed when the side menu is showing, otherwise the side menu
        // is shown with the deferring callback.
        DrawerController drawers = getDrawerController();
        if (drawers.isViewInDrawer(sideMenuView))
            drawers.lockDrawers();
        else
            drawers.showView(sideMenuView, sideMenuCallback);
    }

    private void setToolbarScrollFlags(boolean enable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        if (enable) {
            // -1 has every bit set, so every scroll flag is turned on; otherwise the toolbar
            // re-enters on any downward scroll and snaps.
            params.setScrollFlags(-1);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
    }
}
