/*
 * Describes one played game: its date, id, opposing team and two media items, each nested object
 * parsed by calling newInstance on a fresh prototype with an empty JSONObject as fallback.
 * getFormattedDate turns the stored seconds into a short display string.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.model.BaseItem;

public class Game extends BaseItem {

    private MediaItem myChoice;
    private MediaItem mpv;
    private Team enemyTeam;
    private long gameDate;
    private String gameId;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Game item = new Game();
        // The int read here is widened to long; getFormattedDate scales it to milliseconds.
        item.gameDate = JsonUtils.getInt(json, "game_date", 0);
        item.gameId = JsonUtils.getString(json, "game_id", JsonUtils.emptyString());
        JSONObject enemyTeamJson = JsonUtils.getItem(json, "enemy_teamArr", new JSONObject());
        item.enemyTeam = (Team) new Team().newInstance(enemyTeamJson);
        JSONObject myChoiceJson = JsonUtils.getItem(json, "my_choiceArr", new JSONObject());
        item.myChoice = (MediaItem) new MediaItem().newInstance(myChoiceJson);
        JSONObject mpvJson = JsonUtils.getItem(json, "mpvArr", new JSONObject());
        item.mpv = (MediaItem) new MediaItem().newInstance(mpvJson);
        return item;
    }

    public String getFormattedDate() {
        // The 1000L literal makes the product long, so a value near 2,000,000,000 seconds does not
        // overflow int on the way to milliseconds.
        long millis = gameDate * 1000L;
        return DateFormatter.getInstance(BaseApplication.getInstance()).format(millis, "dd.MM.yy");
    }

    public Team getEnemyTeam() {
        return enemyTeam;
    }

    public MediaItem getMyChoice() {
        return myChoice;
    }

    public MediaItem getMpv() {
        return mpv;
    }

    public String getGameId() {
        return gameId;
    }
}
