/*
 * Reads the boardsArr object of a response into a map of GamesSchedule values, which getBoards
 * returns.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;
import il.co.calrivia.model.BaseResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class BoardsHolder extends BaseResponse {
    private HashMap<String, GamesSchedule> boards;

    @Override
    protected void parseData(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "boardsArr", new JSONObject());
        boards = (HashMap<String, GamesSchedule>)JsonUtils.getObjectMap(object, new GamesSchedule());
    }

    public HashMap<String, GamesSchedule> getBoards() {
        // When parsing left the map null, an empty one is stored, so later calls share one
        // instance.
        if (boards == null) {
            boards = new HashMap<>();
        }
        return boards;
    }

}
