/*
 * Builds the "getGameArea" request for a game, an optional tab and an update-only flag, with
 * default RequestOptions, and parses the reply through a new TabDetail's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getGameArea?gameId=
 */
public class GameAreaRequest extends BaseServerRequest {
    public GameAreaRequest(String gameId, String tabId, boolean updateOnly, TypedRequestSender requestSender) {
        this(gameId, tabId, updateOnly, new RequestOptions(), requestSender);
    }

    private GameAreaRequest(String gameId, String tabId, boolean updateOnly, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getGameArea", buildGameAreaParams(gameId,tabId,updateOnly), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildGameAreaParams(String gameId, String tabId, boolean updateOnly) {
        HashMap<String, String> params = new HashMap<>();
        // gameId is always put, even when it is empty or null, whereas tabId is left out when it
        // is empty.
        params.put("gameId", gameId);
        if(!tabId.isEmpty()) {
            params.put("tabId", tabId);
        }
        // The flag is always stored as text, "1" for true and "0" for false, so the map always
        // holds updateOnly; for example, ("7", "", true) gives {gameId=7, updateOnly=1}.
        params.put("updateOnly", updateOnly ? "1" : "0");
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new TabDetail().parse2(jsonResponse);
    }
}
