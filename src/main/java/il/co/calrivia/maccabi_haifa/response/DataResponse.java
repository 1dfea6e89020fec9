/*
 * Parses the response payload into a Player, exposed through getData; the field stays null until
 * parseData has run.
 */
package il.co.calrivia.maccabi_haifa.response;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.data.Player;
import il.co.calrivia.model.BaseResponse;

public class DataResponse extends BaseResponse {
    private Player data;

    @Override
    protected void parseData(JSONObject json) {
        data = (Player) new Player().parse(json);
    }

    public Player getData() {
        return data;
    }
}
