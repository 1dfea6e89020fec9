/*
 * Holds a content page response: parseData reads the title and HTML body from the top level and
 * the share text and link from the nested shareArr object, and the getters return them unchanged.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseResponse;

import org.json.JSONObject;

public class ContentPage extends BaseResponse {
    private String title;
    private String html;
    private String shareText;
    private String shareLink;

    @Override
    protected void parseData(JSONObject data) {
        title = JsonUtils.getString(data, "title", JsonUtils.emptyString());
        html = JsonUtils.getString(data, "html", JsonUtils.emptyString());
        // Both share fields live under shareArr, so the object is fetched once and both strings
        // are read from it, with an empty object as its default.
        JSONObject JSONObject = JsonUtils.getItem(data, "shareArr", new JSONObject());
        shareText = JsonUtils.getString(JSONObject, "text", JsonUtils.emptyString());
        shareLink = JsonUtils.getString(JSONObject, "link", JsonUtils.emptyString());
    }

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareText() {
        return shareText;
    }
}
