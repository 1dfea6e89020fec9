/*
 * Builds the "getPlayer" request for one player id through the three-argument BaseServerRequest
 * constructor, which takes no RequestOptions, and parses the reply through a new DataResponse's
 * parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.DataResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

/**
 *
 * getPlayer?playerId=
 */
public class PlayerRequest extends BaseServerRequest {

    public PlayerRequest(String playerId, TypedRequestSender requestSender) {
        super("getPlayer", buildUrl(playerId), requestSender);
    }

    private static HashMap<String, String> buildUrl(String playerId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is put with no check, so an empty or null id still becomes the playerId entry.
        params.put("playerId", playerId);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new DataResponse().parse2(jsonResponse);
    }
}
