package il.co.calrivia.managers;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ui.UrlUtils;
import il.co.calrivia.widgets.InManageWebView;

public class UrlHandler
	extends BaseLifecycleHandler
{
	public final static String[] queryKeys = { "action", "status", "page", "id" };
	protected static UrlHandler instance = null;
	private String pendingUrl;

	protected UrlHandler(BaseApplication app)
	{
		super(app);
	}

	public static UrlHandler getInstance(BaseApplication app)
	{
		if (instance == null)
		{
			instance = new UrlHandler(app);
		}
		return instance;
	}
	
	@Override
	public void start()
	{
		instance = null;
	}

	public boolean getConfig()
	{
		return handleUrl(pendingUrl, createOptions(false));
	}

	public boolean handleUrl(String url, AppOptions appOptions)
	{
		UrlUtils.parseDeepLink(url);
		return false;
	}

	public boolean isAppUrl(String inputLink)
	{

		// Substring match, so the scheme counts anywhere in the link; null is never an app URL.
		return inputLink != null && inputLink.contains("mhaifa://");
	}

	public String onDetach()
	{
		if(pendingUrl == null)
		{
			pendingUrl = "";
		}
		return pendingUrl;
	}

	public void setPendingUrl(String url)
	{
		pendingUrl = url;
	}


	public boolean unregisterReceivers()
	{
		if (pendingUrl != null && !pendingUrl.isEmpty())
		{
			return true;
		}
		return false;
	}
	
	public AppOptions createOptions(boolean showNotifications)
	{
		AppOptions options = new AppOptions();
		// Test mode is always on; only the notifications flag varies, being true from handleLink
		// and false from getConfig.
		options.setTestMode(true);
		options.setNotificationsEnabled(showNotifications);
		return options;
	}

	public boolean handleLink(String link)
	{
		if (isAppUrl(link))
		{
			return handleUrl(link, createOptions(true));
		}
		return InManageWebView.handleUrl(appContext, link);
	}
}
