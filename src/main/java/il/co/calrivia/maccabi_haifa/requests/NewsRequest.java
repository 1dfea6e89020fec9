/*
 * Builds the "getNews" request from an optional tab id and an optional page, and parses the reply
 * through a new NewsTabResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.NewsTabResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getNews?tabId=
 */
public class NewsRequest extends BaseServerRequest {
    /**
     * Delegates with page "" (so there is no page key), a fresh RequestOptions and a null sender.
     */
    public NewsRequest(String tabId) {
        this(tabId, "", new RequestOptions(), null);
    }

    /**
     * getNews?tabId=&page=
     */
    public NewsRequest(String tabId, String page, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getNews", buildNewsParams(tabId,page), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildNewsParams(String tabId, String page) {
        HashMap<String, String> params = new HashMap<>();
        // Each key is added only when its string is non-empty; for example, tabId "2" with page ""
        // gives {tabId=2}, and two empty strings give an empty map. Null arguments throw
        // NullPointerException.
        if(!tabId.isEmpty()){
            params.put("tabId", tabId);
        }
        if(!page.isEmpty()){
            params.put("page", page);
        }
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new NewsTabResponse().parse2(jsonResponse);
    }

}
