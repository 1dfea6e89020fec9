/*
 * Holds the content and share text for one coverage tab and switches between the web view and an
 * empty-state message. Initial content and ids come from saved state. Each time the tab becomes
 * visible, the listener is asked for fresh game-area data. applyGameArea then stores the HTML and
 * share text and reruns registerWithActivity to pick the view to show. registerWithActivity uses
 * both views, so initViews has to have run before it.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

/**
 * Shows the game coverage HTML in a web view, or a placeholder when there is none.
 */
public class GameCoverageFragment extends BaseMaccabiFragment {

    private InManageTextView emptyText;
    private InManageWebView webView;
    /**
     * Starts empty so the placeholder shows until content arrives.
     */
    private String contentHtml = "";
    private String title;
    private String subtitle;
    private String gameId;
    private String tabId;
    private final ScreenNavigator.GameAreaListener gameAreaCallback = this::applyGameArea;

    private void applyGameArea(TabDetail tabDetail, boolean isNative) {
        contentHtml = tabDetail.getHtml();
        // title holds the share text and subtitle the share link; the share action sends both.
        title = tabDetail.getShareText();
        subtitle = tabDetail.getShareLink();

        registerWithActivity();
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        return ActionBarType.ACTION_BAR_TAB;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("content")) {
                TabDetail content = (TabDetail) savedInstanceState.getSerializable("content");
                if (content != null) {
                    contentHtml = content.getHtml();
                    title = content.getShareText();
                    subtitle = content.getShareLink();
                }
            }
            if (savedInstanceState.containsKey("tab_id")) {
                tabId = savedInstanceState.getString("tab_id");
            }
            if (savedInstanceState.containsKey("game_id")) {
                gameId = savedInstanceState.getString("game_id");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requests fresh data each time the page becomes visible, and only once gameId, tabId and
        // the listener are all set.
        if (isVisibleToUser && gameId != null && tabId != null && listener != null) {
            listener.onGameAreaRequested(gameId, tabId, gameAreaCallback, false);
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        // Text is set only for the empty case; when HTML exists, registerWithActivity hides the
        // text view.
        if (contentHtml == null || contentHtml.isEmpty()) {
            emptyText.setText(translationManager.resolve("game_not_yet_started", R.string.game_not_yet_started));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game_coverage;
    }

    @Override
    protected void initViews(View view) {
        webView = (InManageWebView) view.findViewById(R.id.wvWebView);
        emptyText = (InManageTextView) view.findViewById(R.id.tvNoDataToShow);
        registerWithActivity();
    }

    private void registerWithActivity() {
        if (contentHtml == null || contentHtml.isEmpty()) {
            webView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Relative compound drawable arguments run start, top, end, bottom, so the whistle is
            // drawn above the text.
            emptyText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.whistle, 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyText.getLayoutParams();
            // Pushes the placeholder down by 235 dp, converted through ScreenUtils.dpToPx.
            layoutParams.topMargin = ScreenUtils.dpToPx(getMaccabiApp(), 235.0F);
            emptyText.setLayoutParams(layoutParams);
            return;
        }
        emptyText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        String resourcesFolder = getMaccabiApp().getNavigationState().getMedia().getMediaServer();
        // The media server address from the navigation state is passed as the resources folder for
        // the HTML.
        webView.loadHtml(resourcesFolder, contentHtml, "");
        webView.setOnShouldOverrideUrlLoadingListener((url, action) -> {
            // Only the "share" action is handled: it shares title plus the title and share link
            // joined by a space, e.g. "Goal" and link L give "Goal L"; other actions do nothing.
            switch (action) {
                case "share":
                    getMaccabiApp().createShareManager().shareText(title, title + " " + subtitle);
                    break;
            }
        });
    }
}
