/*
 * Builds the "selectBestPlayer" request naming a game and the chosen player, with default
 * RequestOptions added by the public constructor, and parses the reply through a new
 * BasicResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.BasicResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 * selectBestPlayer?(gameId=&playerId=)
 */
public class SelectBestPlayerRequest extends BaseServerRequest {
    /**
     * selectBestPlayer?(gameId=&playerId=)
     */
    public SelectBestPlayerRequest(String gameId, String playerId, TypedRequestSender requestSender) {
        this(gameId, playerId, new RequestOptions(), requestSender);
    }

    /**
     * Because it is private, this constructor is reached only through the public one, which always
     * passes a fresh RequestOptions.
     */
    private SelectBestPlayerRequest(String gameId, String playerId, RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("selectBestPlayer", buildSelectBestPlayerParams(gameId, playerId), requestOptions, requestSender);
    }

    private static HashMap<String, String> buildSelectBestPlayerParams(String gameId, String playerId) {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are put with no check, so empty or null values still create entries; for
        // example, ("12", "9") gives {gameId=12, playerId=9}.
        params.put("gameId", gameId);
        params.put("playerId", playerId);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new BasicResponse().parse2(jsonResponse);
    }
}
