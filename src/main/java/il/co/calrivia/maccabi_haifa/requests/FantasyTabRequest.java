/*
 * Builds the "getFantasyTab" request from a tab id plus optional HomeConfig fields, with default
 * RequestOptions, and parses the reply through a new TabContent's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.data.HomeConfig;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 * getFantasyTab?tabId=
 */
public class FantasyTabRequest extends BaseServerRequest {
    public FantasyTabRequest(String tabId, HomeConfig homeConfig, TypedRequestSender requestSender) {
        this(tabId, homeConfig, new RequestOptions(), requestSender);
    }

    private FantasyTabRequest(String tabId, HomeConfig homeConfig, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getFantasyTab", buildFantasyTabParams(tabId, homeConfig), requestOptions, requestSender);
    }

    /**
     * Copies each non-null HomeConfig field into its own key: title to gameId, the section's value
     * to screen, subtitle to sortBy, first key to direction, second key to firstRank and tag to
     * page.
     */
    private static HashMap<String, String> buildFantasyTabParams(String tabId, HomeConfig homeConfig) {
        HashMap<String, String> params = new HashMap<>();
        // An empty tabId adds no tabId key; a null tabId throws NullPointerException.
        if(!tabId.isEmpty()) {
            params.put("tabId", tabId);
        }
        // A null homeConfig is accepted and gives a map holding at most tabId; for example, tabId
        // "3" with a null config gives just {tabId=3}.
        if(homeConfig != null) {
            String title = homeConfig.getTitle();
            if(title != null) {
                params.put("gameId", title);
            }
            HomeConfig.HomeSection section = homeConfig.getSection();
            // getValue is called only after the null check, so a config without a section leaves
            // out the screen key.
            if(section != null) {
                params.put("screen", section.getValue());
            }
            String subtitle = homeConfig.getSubtitle();
            if(subtitle != null) {
                params.put("sortBy", subtitle);
            }
            String tag = homeConfig.getFirstKey();
            if(tag != null) {
                params.put("direction", tag);
            }
            String type = homeConfig.getSecondKey();
            if(type != null) {
                params.put("firstRank", type);
            }
            String firstKey = homeConfig.getTag();
            if(firstKey != null) {
                params.put("page", firstKey);
            }
        }
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new TabContent().parse2(jsonResponse);
    }
}
