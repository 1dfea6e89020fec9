/*
 * Builds the "getBestPlayersHistory" request, which has no parameters, through the two-argument
 * BaseServerRequest constructor, and parses the JSON reply by passing it to a new
 * PreviousGamesList's parse2, whose result is returned.
 */
package il.co.calrivia.maccabi_haifa.requests;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.PreviousGamesList;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

/**
 *
 * getBestPlayersHistory
 */
public class BestPlayersHistoryRequest extends BaseServerRequest {
    public BestPlayersHistoryRequest(TypedRequestSender requestSender) {
        super("getBestPlayersHistory", requestSender);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new PreviousGamesList().parse2(jsonResponse);
    }
}
