/*
 * Builds the "getMyTeam" request for an optional tab, with the public constructor adding default
 * RequestOptions, and parses the reply through a new TabSection's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.TabSection;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 * getMyTeam?tabId=
 */
public class MyTeamRequest extends BaseServerRequest {
    public MyTeamRequest( String tabId,TypedRequestSender requestSender) {
        this(tabId,new RequestOptions(),requestSender);
    }
    private MyTeamRequest(String tabId,RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getMyTeam", buildUrl(tabId),requestOptions, requestSender);
    }

    private static HashMap<String,String> buildUrl(String tabId){
        HashMap<String, String> params = new HashMap<>();
        // An empty tabId gives an empty map, so it has no tabId key; tabId must not be null,
        // because isEmpty would throw NullPointerException.
        if(!tabId.isEmpty()){
            params.put("tabId", tabId);
        }
        return params;
    }
    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new TabSection().parse2(jsonResponse);
    }
}
