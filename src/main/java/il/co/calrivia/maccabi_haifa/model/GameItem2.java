/*
 * Models one game between two teams as parsed from JSON, with the venue, board, both teams' names,
 * icons and scores, and whether it has been played. parse creates a new GameItem2 and hands it to
 * parseFields, which fills it in place and returns it. Subclasses reuse parseFields with their own
 * instance to share this mapping. The start time is converted to milliseconds while parsing, and
 * team names fall back from short names to full names when they are read.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.ApiModel;

/**
 * Game data model.
 */

public class GameItem2 extends ApiModel {
    private String id;
    private long startTime;
    private String boardName;
    private String placeOfGame;
    private String teamAShortName;
    private String teamAIcon;
    private String teamAScore;
    private String teamBShortName;
    private String teamBIcon;
    private String teamBScore;
    private String teamAName;
    private String teamBName;
    private boolean played;

    @Override
    public ApiModel parse(JSONObject object) {
        return parseFields(object, new GameItem2());
    }

    /**
     * This method is package-private so subclasses in this package can fill their own instance. It
     * writes every field of the object passed in and returns that same object, so a caller can
     * cast the result back to its subclass.
     */
    GameItem2 parseFields(JSONObject object, GameItem2 gameItem) {
        gameItem.id = JsonUtils.getString(object, "id", JsonUtils.emptyString());
        // Seconds become milliseconds here, once; for example, a "game_start_ts" of 90 gives a
        // startTime of 90000. The default is the startTime of the instance parse was called on,
        // not that of the item being filled.
        gameItem.startTime = JsonUtils.getItem(object, "game_start_ts", startTime) * 1000L;
        gameItem.boardName = JsonUtils.getString(object, "board_name", JsonUtils.emptyString());
        gameItem.placeOfGame = JsonUtils.getString(object, "place_of_game", JsonUtils.emptyString());
        gameItem.teamAShortName = JsonUtils.getString(object, "team_a_short_name", JsonUtils.emptyString());
        gameItem.teamBShortName = JsonUtils.getString(object, "team_b_short_name", JsonUtils.emptyString());
        gameItem.teamAIcon = JsonUtils.getString(object, "team_a_icon", JsonUtils.emptyString());
        gameItem.teamAScore = JsonUtils.getString(object, "team_a_score", JsonUtils.emptyString());
        gameItem.teamAName = JsonUtils.getString(object, "team_a_name", JsonUtils.emptyString());
        gameItem.teamBName = JsonUtils.getString(object, "team_b_name", JsonUtils.emptyString());
        gameItem.teamBIcon = JsonUtils.getString(object, "team_b_icon", JsonUtils.emptyString());
        gameItem.teamBScore = JsonUtils.getString(object, "team_b_score", JsonUtils.emptyString());
        gameItem.played = JsonUtils.getItem(object, "has_been_played", false);
        return gameItem;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getPlaceOfGame() {
        return placeOfGame;
    }

    public String getTeamAName() {
        // Prefers the short name. When "team_a_short_name" was missing or empty, the full team A
        // name is returned instead.
        return teamAShortName.isEmpty() ? teamAName : teamAShortName;
    }

    public String getTeamAIcon() {
        return teamAIcon;
    }

    public String getTeamAScore() {
        return teamAScore;
    }

    public String getTeamBName() {
        return teamBShortName.isEmpty() ? teamBName : teamBShortName;
    }

    public String getTeamBIcon() {
        return teamBIcon;
    }

    public String getTeamBScore() {
        return teamBScore;
    }

    public boolean isPlayed() {
        return played;
    }
}
