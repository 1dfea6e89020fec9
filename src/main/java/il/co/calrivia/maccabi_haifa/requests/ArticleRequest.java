/*
 * Builds the "getArticle" request: the public constructor supplies default RequestOptions,
 * buildUrl turns the article id into the parameter map handed to BaseServerRequest, and
 * parseResponse passes the JSON reply to a new ContentPage's parse2 and returns its result.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.ContentPage;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getArticle?articleId=
 */
public class ArticleRequest extends BaseServerRequest {
    public ArticleRequest(String articleId, TypedRequestSender requestSender) {
        this(articleId, new RequestOptions(), requestSender);
    }

    private ArticleRequest(String articleId, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getArticle", buildUrl(articleId), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildUrl(String articleId) {
        HashMap<String, String> params = new HashMap<>();
        // An empty id leaves the map empty, so it has no articleId key; a null id throws
        // NullPointerException here because isEmpty is called on it.
        if(!articleId.isEmpty()) {
            params.put("articleId", articleId);
        }
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new ContentPage().parse2(jsonResponse);
    }
}
