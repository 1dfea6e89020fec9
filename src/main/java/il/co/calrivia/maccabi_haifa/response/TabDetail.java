/*
 * Parses one detail tab. From contentArr it reads the HTML, a RefereeGameItem summary, the minute
 * events, the TeamLineup map and the share text and link. From the top level it reads the tab id
 * and the list of irrelevant tabs. Each getter returns the stored value unchanged.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.MinuteEvent;
import il.co.calrivia.maccabi_haifa.model.RefereeGameItem;
import il.co.calrivia.maccabi_haifa.model.TeamLineup;
import il.co.calrivia.model.BaseResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TabDetail extends BaseResponse {
    private String tabId;
    private String html;
    private String shareLink;
    private String shareText;
    private RefereeGameItem summary;
    private List<MinuteEvent> events;
    private HashMap<String, TeamLineup> extras;
    private List<Integer> irrelevantTabs;

    @Override
    protected void parseData(JSONObject data) {
        tabId = JsonUtils.getString(data, "tab_id", JsonUtils.emptyString());

        JSONObject content = JsonUtils.getItem(data, "contentArr", new JSONObject());
        html = JsonUtils.getString(content, "html", JsonUtils.emptyString());
        // The summary parser receives all of contentArr rather than a nested key, so it reads its
        // fields from the same object as html.
        summary = (RefereeGameItem) new RefereeGameItem().parse(content);

        JSONObject JSONObject = JsonUtils.getItem(content, "eventsArr", new JSONObject());
        events = (List<MinuteEvent>) JsonUtils.getObjectList(JSONObject, new MinuteEvent());

        // getObjectMap is given the whole content object, the same one that holds html, eventsArr
        // and shareArr, rather than a nested key.
        extras = (HashMap<String, TeamLineup>)JsonUtils.getObjectMap(content, new TeamLineup());

        JSONObject = JsonUtils.getItem(content, "shareArr", new JSONObject());
        shareText = JsonUtils.getString(JSONObject, "text", JsonUtils.emptyString());
        shareLink = JsonUtils.getString(JSONObject, "link", JsonUtils.emptyString());

        JSONObject = JsonUtils.getItem(data, "irrelevant_tabsArr", new JSONObject());
        // Read from the top level of data, not from contentArr, with 0 passed to getList where
        // AppConfig passes -1.
        irrelevantTabs = JsonUtils.getList(JSONObject, 0);
    }

    public String getTabId() {
        return tabId;
    }

    public RefereeGameItem getSummary() {
        return summary;
    }

    public String getHtml() {
        return html;
    }

    public List<MinuteEvent> getEvents() {
        return events;
    }

    public HashMap<String, TeamLineup> getExtras() {
        return extras;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareLink() {
        return shareLink;
    }

    public List<Integer> getIrrelevantTabs() {
        return irrelevantTabs;
    }
}
