/*
 * Parses a tab response whose contentArr object becomes an ordered list of Section items, kept
 * together with the tab id read from tab_id.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.Section;
import il.co.calrivia.model.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class TabSection extends BaseResponse {
    private String tabId;
    private List<Section> contents;

    @Override
    protected void parseData(JSONObject data) {
        tabId = JsonUtils.getString(data, "tab_id", JsonUtils.emptyString());
        JSONObject content = JsonUtils.getItem(data, "contentArr", new JSONObject());
        contents = (List<Section>) JsonUtils.getObjectList(content, new Section());
    }

    public String getTabId() {
        return tabId;
    }

    public List<Section> getContents() {
        return contents;
    }
}
