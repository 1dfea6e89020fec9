/*
 * Builds the "setFantasyBoard" request from a formation id and a map of player slots, and parses
 * the reply through a new GenericResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.GenericResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

/**
 * setFantasyBoard?formationId=&playersArr[key]=value
 */
public class SetFantasyBoardRequest extends BaseServerRequest {
    public SetFantasyBoardRequest(String formationId, HashMap<String, String> playersArr, TypedRequestSender requestSender) {
       super("setFantasyBoard", buildFantasyBoardParams(formationId,playersArr), requestSender);
    }

    private static HashMap<String, String> buildFantasyBoardParams(String formationId, HashMap<String, String> playersArr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("formationId", formationId);
        // Each player entry becomes a bracketed key, which keeps the map flat; for example,
        // {"1"="14"} becomes playersArr[1]=14 next to formationId. The brackets mean no player key
        // can overwrite formationId, and playersArr must not be null.
        for(Map.Entry<String,String> p: playersArr.entrySet()){
            params.put("playersArr[" + p.getKey() + "]", p.getValue());
        }
        return params;
    }
    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new GenericResponse().parse2(jsonResponse);
    }
}
