/*
 * Parses a schedule response into a list of games and the index of the last game. The "gamesArr"
 * array is parsed as UpcomingGame items and held as BlockHolder rows, and both fields can be
 * replaced through setters.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class GamesSchedule extends BaseItem {

    private List<BlockHolder> games = new ArrayList<>();
    private int lastGameIndex;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        GamesSchedule item = new GamesSchedule();
        JSONArray array = JsonUtils.getItem(jsonObject, "gamesArr", new JSONArray());
        // Each array element is parsed by the UpcomingGame prototype, and the result is copied
        // into a new mutable list. An absent array yields an empty list.
        item.games = new ArrayList<>((List<UpcomingGame>) JsonUtils.getArrayObjectList(array, new UpcomingGame()));
        // Defaults to 0 when the key is missing.
        item.lastGameIndex = JsonUtils.getInt(jsonObject, "last_game_index", 0);
        return item;
    }

    /*--- Getters & Setters ---*/
    public List<BlockHolder> getGames() {
        return games;
    }

    public void setGames(List<BlockHolder> games) {
        this.games = games;
    }

    public int getLastGameIndex() {
        return lastGameIndex;
    }

    public void setLastGameIndex(int lastGameIndex) {
        this.lastGameIndex = lastGameIndex;
    }
}
