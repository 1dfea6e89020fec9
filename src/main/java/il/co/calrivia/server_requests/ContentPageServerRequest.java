/*
 * Fetches a content page by pageId and parses the reply as a NavigationResponse.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.NavigationResponse;

public class ContentPageServerRequest extends BaseServerRequest {
    public ContentPageServerRequest(String pageId, TypedRequestSender listener) {
        // Cache allowed and login required, with the loader shown.
        super("getContentPage", buildUrl(pageId), new RequestOptions(true, true), listener);
    }

    /**
     * The single pageId parameter; despite the method name, it fills the POST params, not the URL.
     */
    private static HashMap<String, String> buildUrl(String pageId) {
        HashMap<String, String> url = new HashMap<>();

        url.put("pageId", pageId);
        return url;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return new NavigationResponse().parse2(data);
    }
}
