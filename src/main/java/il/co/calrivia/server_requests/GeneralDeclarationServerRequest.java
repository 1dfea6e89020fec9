/*
 * Requests generalDeclaration for an area id with cache off and login required, and marks itself
 * with the COMPLEX cache mode. Parsing is delegated to an AppConfig supplied later through
 * setParser.
 */
package il.co.calrivia.server_requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.AppConfig;
import il.co.calrivia.model.BaseResponse;

public class GeneralDeclarationServerRequest extends BaseServerRequest {
    private AppConfig parser;

    public GeneralDeclarationServerRequest(String areaId, TypedRequestSender listener) {
        this(areaId, new RequestOptions(false, true), listener);
    }

    private GeneralDeclarationServerRequest(String areaId, RequestOptions options, TypedRequestSender listener) {
        super("generalDeclaration", buildUrl(areaId), options, listener);
        setCacheMode(CacheMode.COMPLEX);
    }

    private static HashMap<String, String> buildUrl(String areaId) {
        HashMap<String, String> url = new HashMap<>();

        url.put("areaId", areaId);
        return url;
    }

    /**
     * Must be called before the reply arrives, because parseResponse uses parser on the parse
     * thread.
     */
    public void setParser(AppConfig parser) {
        this.parser = parser;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject data) {
        return parser.parse2(data);
    }

}
