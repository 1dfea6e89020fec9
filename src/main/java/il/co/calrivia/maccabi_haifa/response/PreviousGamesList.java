/*
 * Parses the previous_gamesArr array into Game items and returns them from getPreviousGames; the
 * list stays null until parseData has run.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.Game;
import il.co.calrivia.model.BaseResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousGamesList extends BaseResponse {
    private List<Game> previousGames;

    @Override
    protected void parseData(JSONObject data) {
        JSONArray JSONArray = JsonUtils.getItem(data, "previous_gamesArr", new JSONArray());
        previousGames = (List<Game>) JsonUtils.getArrayObjectList(JSONArray, new Game());
    }

    public List<Game> getPreviousGames() {
        return previousGames;
    }
}
