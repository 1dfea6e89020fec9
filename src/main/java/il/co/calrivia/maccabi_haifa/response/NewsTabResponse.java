/*
 * Reads a news tab reply: the tab id, plus a list of News items built from the nested newsArr
 * object.
 */
package il.co.calrivia.maccabi_haifa.response;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.News;
import il.co.calrivia.model.BaseResponse;

public class NewsTabResponse extends BaseResponse {
    private int tabId;
    private List<News> news;

    @Override
    protected void parseData(JSONObject data) {
        // A missing tab_id falls back to 0.
        tabId = JsonUtils.getInt(data, "tab_id", 0);
        // An empty JSONObject is supplied as the fallback for a missing newsArr, and News serves
        // as the template for each list element.
        JSONObject json = JsonUtils.getItem(data, "newsArr", new JSONObject());
        news = (List<News>) JsonUtils.getObjectList(json, new News());
    }

    public int getTabId() {
        return tabId;
    }

    public List<News> getNews() {
        return news;
    }
}
