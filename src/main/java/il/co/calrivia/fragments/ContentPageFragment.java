/*
 * Shows a single content page inside a web view, either as inline HTML taken from a restored item
 * or by loading a URL. restoreState fills the item, title and URL from a Bundle. initViews binds
 * the views on the first view only and loads the content right away. setupViews then makes any URL
 * the web view intercepts hide the title text. The web view is paused and resumed with the
 * fragment, and a back press removes the progress overlay before the base handling runs.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.items.NewsItem;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageWebView;

public class ContentPageFragment
	extends BaseFragment
{
	private NewsItem contentResponse;
	private InManageWebView webView;
	private TextView contentText;
	private EditText urlInput;
	
	private String title;
	private String url;
	
	@Override
	protected int getLayoutRes()
	{
		return R2.layout.fragment_content_page;
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState)
	{
		if (savedInstanceState.containsKey("content_page_response"))
		{
			contentResponse = (NewsItem)savedInstanceState.getSerializable("content_page_response");
			// The URL comes from the item first; the separate "url" key, checked last, overrides
			// it when both are present.
			url = contentResponse.getUrl();
		}
		if (savedInstanceState.containsKey("action_bar_title"))
		{
			title = savedInstanceState.getString("action_bar_title");
		}
		if (savedInstanceState.containsKey("url"))
		{
			url = savedInstanceState.getString("url");
		}
	}
	
	@Override
	public void restoreSavedState(Bundle savedInstanceState)
	{
		restoreState(savedInstanceState);
	}
	
	@Override
	protected void initViews(View rootView)
	{
		// Views are bound and content loaded only on the first view, so later calls keep the
		// existing web view and the page already in it.
		if (isFirstView())
		{
			contentText = (TextView)rootView.findViewById(R2.id.tvContent);
			contentText.setVisibility(View.GONE);
			webView = (InManageWebView)rootView.findViewById(R2.id.wvContentPage);
			webView.loadWithCookies(getApp().createRequestManager());
			
			urlInput = (EditText)rootView.findViewById(R2.id.etUrlForDevelopers);
			dispatchCreate();
		}
	}
	
	@Override
	protected void applyLocalizedStrings(TranslationManager translationManager)
	{
		// The title text becomes visible only when both an item and a title were restored;
		// otherwise it stays hidden as initViews left it.
		if (contentResponse != null && title != null)
		{
			contentText.setText(contentResponse.getTitle());
			contentText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The parameters only match the listener's signature and are ignored, so every URL the web
	 * view intercepts simply hides the title text.
	 */
	private void hideContentText(String url, String content)
	{
		contentText.setVisibility(View.GONE);
	}
	
	@Override
	protected void setupViews()
	{
		webView.setOnShouldOverrideUrlLoadingListener(this::hideContentText);
	}
	
	@Override
	public void onResume()
	{
		webView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		webView.onPause();
		super.onPause();
	}
	
	private void loadContent()
	{
		// The URL must not be null here, since isEmpty is called on it. An empty URL means inline
		// HTML: the item's content is rendered against the media server base URL with a style
		// block that gives the body 12px padding, so contentResponse must be non-null on this
		// branch.
		if (url.isEmpty())
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)webView.getLayoutParams();
			webView.setLayoutParams(params);
			String baseUrl = getApp().getNavigationState().getMedia().getMediaServer();
			webView.loadHtml(baseUrl, contentResponse.getContent(), "<style>body {margin:0px; padding:12px;}</style>");
		}
		else
		{
			// The URL field is shown only to a user in the development environment.
			if (getApp().createLoginManager().getUser().isDevelopmentEnvironment())
			{
				urlInput.setVisibility(View.VISIBLE);
				urlInput.setText(url);
			}
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		// Removes the overlay tagged "progressBar" from the current activity before the base class
		// handles the back press.
		BaseApplication.getInstance().createDialogController().unregisterReceivers();
		return super.onBackPressed();
	}
	
	private void dispatchCreate()
	{
		loadContent();
	}
}
