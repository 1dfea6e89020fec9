/*
 * Builds the "getBestPlayers" request for one game with default RequestOptions from the public
 * constructor, and parses the reply by passing the JSON to a new VoteState's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.VoteState;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 * getBestPlayers?gameId=
 */
public class BestPlayersRequest extends BaseServerRequest {
    public BestPlayersRequest(String gameId, TypedRequestSender requestSender) {
        this(gameId, new RequestOptions(), requestSender);
    }

    private BestPlayersRequest(String gameId, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getBestPlayers", buildUrl(gameId), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildUrl(String gameId) {
        HashMap<String, String> params = new HashMap<>();
        // gameId is put without any check, unlike the isEmpty checks in several sibling requests,
        // so an empty or null id still becomes a gameId entry in the map.
        params.put("gameId", gameId);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new VoteState().parse2(jsonResponse);
    }
}
