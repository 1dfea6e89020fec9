/*
 * Builds a DeepLink holding a title and a deeplink string from JSON, through the newInstance hook
 * of BaseItem.
 */
package il.co.calrivia.user;

import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

import org.json.JSONObject;

public class DeepLink extends BaseItem {


	private String title;
	private String deeplink;

	/**
	 * Returns a fresh object and leaves the receiver's own fields untouched; a missing key yields
	 * JsonUtils.emptyString().
	 */
	@Override
	protected BaseItem newInstance(JSONObject json) {
		DeepLink deepLink = new DeepLink();
		deepLink.title = JsonUtils.getString(json, "title", JsonUtils.emptyString());
		deepLink.deeplink = JsonUtils.getString(json, "deeplink", JsonUtils.emptyString());

		return deepLink;
	}

	public String getTitle() {
		return title;
	}

	public String getDeeplink() {
		return deeplink;
	}
}
