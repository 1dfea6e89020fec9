/*
 * Builds the "getGames" request, which has no parameters, with the public constructor giving
 * default RequestOptions to the private one, and parses the JSON reply through a new
 * BoardsHolder's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.BoardsHolder;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;

/**
 *
 * getGames
 */
public class GamesRequest extends BaseServerRequest {
    public GamesRequest(TypedRequestSender requestSender) {
        this(new RequestOptions(), requestSender);
    }

    /**
     * Unlike BestPlayersHistoryRequest, this passes an explicit RequestOptions to the
     * three-argument BaseServerRequest constructor.
     */
    private GamesRequest(RequestOptions requestOptions, TypedRequestSender requestSender) {
        super("getGames", requestOptions, requestSender);
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new BoardsHolder().parse2(jsonResponse);
    }

}
