/*
 * Shows one article's HTML in a web view, or a no-data message when there is no body. restoreState
 * pulls the article's HTML, title and share fields out of the saved bundle, and a tab id in that
 * bundle replaces the title with the matching news tab name. initViews binds both views and then
 * decides which one to show. Links the page tries to open come back to handleUrl, which either
 * starts a text share or hands a video URL to the listener set through setVideoClickListener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.NameItem;
import il.co.calrivia.maccabi_haifa.response.ContentPage;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

public class ArticleFragment extends BaseMaccabiFragment {

    private String articleBody;
    private InManageWebView webView;
    private InManageTextView noDataMessage;
    private String shareMessage;
    private String shareTitle;
    private String headerTitle;
    private VideoClickListener videoClickListener;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            // When this entry is absent, the fields keep their previous values and articleBody
            // stays null, which leads to the no-data message in registerWithActivity.
            ContentPage mContentPage = (ContentPage) savedInstanceState.get("getArticle");
            if (mContentPage != null) {
                articleBody = mContentPage.getHtml();
                headerTitle = mContentPage.getTitle();
                shareMessage = mContentPage.getShareLink();
                shareTitle = mContentPage.getShareText();
            }
            // Checked after the page, so a tab name takes priority over the page's own title.
            if (savedInstanceState.containsKey("tab_id")){
                headerTitle = findTabTitle((String)savedInstanceState.get("tab_id"));
            }
        }
    }

    @Override
    protected BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController pc) {
        BaseMaccabiFragment.ActionBarType type = BaseMaccabiFragment.ActionBarType.ACTION_BAR_INNER;
        // The label is whatever restoreState left in headerTitle, which is null when nothing was
        // restored.
        type.setLabel(headerTitle);
        return type;
    }

    @Override
    protected void initViews(View v) {
        webView = (InManageWebView) v.findViewById(R.id.wvWebView);
        noDataMessage = (InManageTextView) v.findViewById(R.id.tvNoDataToShow);

        // Must run after both views are found, since it sets the visibility of each.
        registerWithActivity();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {
        noDataMessage.setText(tm.resolve("no_data_to_show", R.string.no_data_to_show));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_article;
    }

    private void registerWithActivity() {
        // A null or empty body shows only the message; no HTML is loaded and no URL listener is
        // attached.
        if (articleBody == null || articleBody.isEmpty()) {
            webView.setVisibility(View.GONE);
            noDataMessage.setVisibility(View.VISIBLE);
            return;
        }

        webView.setVisibility(View.VISIBLE);
        noDataMessage.setVisibility(View.GONE);

        // The media server address is the base for the HTML, so relative paths in the body resolve
        // against it.
        final String baseUrl = getMaccabiApp().getNavigationState().getMedia().getMediaServer();
        webView.loadWithCookies(getMaccabiApp().getFragmentNavigator());
        webView.loadHtml(baseUrl, articleBody, "");

        webView.setOnShouldOverrideUrlLoadingListener(this::handleUrl);
    }

    private void handleUrl(String url, String originalUrl) {
        // The original URL must match a case exactly; any other value does nothing here. A share
        // uses shareTitle as the subject and title plus a space plus link as the text, so title T
        // and link L give "T L".
        switch (originalUrl) {
            case "share": {
                getMaccabiApp().createShareManager().shareText(shareTitle, shareTitle + " " + shareMessage);
                break;
            }
            case "isInmanageVideo=1": {
                // With no listener set, a video tap is dropped.
                if (videoClickListener != null) {
                    videoClickListener.onOpenVideoClick(url);
                }
                break;
            }
        }
    }

    private String findTabTitle(String tabId) {
        // Scans the configured news tabs in order and returns the first whose string id equals
        // tabId; no match gives an empty title.
        for (NameItem item : getMaccabiApp().getAppConfig().getNewsTabs()) {
            if (item.getIdString().equals(tabId)) {
                return item.getName();
            }
        }
        return "";
    }


    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public interface VideoClickListener {
        void onOpenVideoClick(String videoUrl);
    }
}
