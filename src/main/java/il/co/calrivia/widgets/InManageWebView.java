/*
 * A web view that enables JavaScript, DOM storage and cookies and installs the shared
 * webViewClient once loadWithCookies has run setupWebView. Link clicks go first to an optional
 * LinkInterceptor and then to handleUrl, which passes them to the app's URL handler, a custom tab,
 * the dialer or a mail app. loadHtml wraps an HTML fragment in right-to-left markup and loads it
 * directly. The dialog controller is called on page finish and onPause, and on page start and
 * errors when progressEnabled is set. loadUrl expects setupWebView to have run; if it has not, it
 * shows a message first but still loads.
 */
package il.co.calrivia.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.CookieSession;
import il.co.calrivia.ui.Logger;

import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class InManageWebView extends WebView {

    private boolean initialized;
    private boolean progressEnabled;
	private LinkInterceptor linkListener;
	
	public InManageWebView(Context context){
		super(context);
	}

	public InManageWebView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public InManageWebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
    public static boolean handleUrl(BaseApplication activity, String url)
    {
    	if (BaseApplication.getInstance().createUrlHandler().handleUrl(url, buildOptions(true))){
    	    
    	    return true;
    	}
    	if (url.contains("http://")|| url.contains("https://")){
			
    		activity.createShareManager().openCustomTab(activity, url);
			return true;
		}					
		else if (url.contains("tel:")){
		    
		    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		    // NEW_TASK lets startActivity work when the given context is not an Activity.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    activity.startActivity(intent);
		    return true;
		}
		else if (url.contains("mailto:")){
		    
		    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				    
		    activity.startActivity(intent);
		    return true;
		}
    	return false;
    }

	private static AppOptions buildOptions(boolean showNotifications)
    {
    	AppOptions options = new AppOptions();
    	options.setTestMode(true);
    	options.setNotificationsEnabled(showNotifications);
    	return options;
    }

    public void loadWithCookies(CookieSession cookieSession)
    {			    
		// The session's getToken() value is passed as the URL the cookies are set for, and isVideo
		// is false, so wide viewport and zoom stay off.
		setupWebView(cookieSession.getCookies(), cookieSession.getToken(), false);
    }

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(List<Cookie> cookies, String baseUrl, boolean isVideo)
	{
        initialized = true;
        setWebChromeClient(new WebChromeClient());
        
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // isVideo turns wide viewport, built-in zoom and zoom support on together; the on-screen
        // zoom buttons stay hidden either way.
        webSettings.setUseWideViewPort(isVideo);
        webSettings.setBuiltInZoomControls(isVideo);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(isVideo);	
		
		CookieManager.getInstance().setAcceptCookie(true);
		if (cookies != null){
			
			applyCookies(cookies, baseUrl);		
		}
		
		setLayerType(this);
		// The background is fully transparent, so whatever is behind the view shows until the page
		// paints.
		setBackgroundColor(0x00000000);
		setWebViewClient(webViewClient);
	}

	public void setCookies(CookieSession cookieSession){
		
		CookieManager.getInstance().setAcceptCookie(true);
		applyCookies(cookieSession.getCookies(), cookieSession.getToken());
	}

	private void applyCookies(List<Cookie> cookies, String baseUrl){
		
		// A null or empty list sets nothing, and in that case CookieSyncManager is not created.
		if (cookies != null && !cookies.isEmpty()){
			
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			for (Iterator<Cookie> iter = cookies.iterator(); iter.hasNext();){
				
				Cookie cookie = iter.next();
				// Each cookie becomes "name=value; domain=d", so a cookie named sid with value 1
				// and domain example.com gives "sid=1; domain=example.com". Path and expiry are
				// not copied. Sync runs after every cookie.
				String cookieString = cookie.getName()
						+ "=" + cookie.getValue()
						+ "; domain=" + cookie.getDomain();
				cookieManager.setCookie(baseUrl, cookieString);
				CookieSyncManager.getInstance().sync();
				Logger.log("cookieWebView" + cookie.getName() + "; domain=" + cookie.getDomain());
			}
		}
	}

    private void setLayerType(WebView webView) {

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
    }

	@Override
	public void onPause(){

		BaseApplication.getInstance().createDialogController().unregisterReceivers();
		super.onPause();
	}
	
	@Override
	public void loadUrl(String url){

		if (!initialized){
			
			BaseApplication.getInstance().createDialogController().showMessage("חובה להשתמש ב initWevView");
		}
		super.loadUrl(url);
	}
	
	public void loadHtml(String baseUrl, String content, String cssFile){

		setWebViewClient(webViewClient);
		setWebChromeClient(new WebChromeClient());
		// cssFile goes before the content and the whole is then wrapped, so the CSS ends up inside
		// the added body.
		content = wrapRtl(cssFile.concat(content));
		if (content.contains("http://")){
			
			content = content.replace("http://", "https://");
		}
		loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", "");
	}
	
	private String wrapRtl(String content){
		
		content = "<body dir=\"rtl\";>" + content;
		// Only bare tags match: "<p>" gains dir="rtl", but "<p class=\"x\">" and "<h1>" stay as
		// they are.
		content = content.replace("<ul>", "<ul dir=\"rtl\">");
		content = content.replace("<ol>", "<ol dir=\"rtl\">");
		content = content.replace("<div>", "<div dir=\"rtl\">");
		content = content.replace("<h>", "<h dir=\"rtl\">");
		content = content.replace("<p>", "<p dir=\"rtl\">");
		return content + "</body>";
	}
	
	private final WebViewClient webViewClient = new WebViewClient(){
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (progressEnabled){
				
				BaseApplication.getInstance().createDialogController().onDetach();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);

			if (progressEnabled){
				
				BaseApplication.getInstance().createDialogController().unregisterReceivers();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A URL with several keywords is reported with the first match in the order share,
			// readmore, isInmanageVideo=1, so a URL with both "share" and "readmore" is passed as
			// "share". Intercepted URLs are not loaded.
			if (linkListener != null && (url.contains("share") || url.contains("readmore") || url.contains("isInmanageVideo=1"))){
				
				String type = url.contains("share") ? "share"
						: (url.contains("readmore") ? "readmore" : "isInmanageVideo=1");
				linkListener.onShouldOverrideUrlLoading(url, type);
				return true;
			}
			if (handleUrl(BaseApplication.getInstance(), url)){
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url){

			BaseApplication.getInstance().createDialogController().unregisterReceivers();
		}
	};
	
	public void setOnShouldOverrideUrlLoadingListener(LinkInterceptor listener){
		
		linkListener = listener;
	}
	
	public interface LinkInterceptor{
		
		void onShouldOverrideUrlLoading(String url, String action);
	}
}
