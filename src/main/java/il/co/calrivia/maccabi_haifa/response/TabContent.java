/*
 * Parses one tab's content, choosing what to read from tab_id: "1" reads a board when a game is
 * available, "3" a ranking table, and "2" a results list plus, depending on type, a board with the
 * user's rank or a board with a table. The private helpers fill shared fields, and parseTable
 * reuses parseUserRank. Fields that a tab does not read keep their defaults of null, false or 0.
 * The rank getters format on every call, and getDirection replaces null with an empty string.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.Formation;
import il.co.calrivia.maccabi_haifa.model.GameItem;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.model.RankedUser;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.ui.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabContent extends BaseResponse {
    private GameItem2 gameSummary;
    private HashMap<String, Formation> playersByPosition;
    private HashMap<String, PlayerDetails> boardPlayers;
    private List<GameItem> results;
    private List<RankedUser> table;
    private boolean editable;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private String tabId;
    private String headerText;
    private String formationId;
    private String points;
    private String rank;
    private String totalPlayers;
    private String direction;
    private String sortBy;
    private String displayType;
    private long fantasyEndMs;
    private int itemsPerPage;
    /**
     * Starts as an empty list, so the getter returns a list even for tabs that never reach
     * parseTable, which replaces it.
     */
    private List<String> missedFacebookPermissions = new ArrayList<>();

    @Override
    protected void parseData(JSONObject data) {
        tabId = JsonUtils.getString(data, "tab_id", JsonUtils.emptyString());

        JSONObject content = JsonUtils.getItem(data, "contentArr", new JSONObject());

        boolean hasAvailableGame;

        // tab_id is compared as a string, and a value other than "1", "2" or "3" matches no case,
        // so only tabId is set.
        switch (tabId) {
            case "1":
                // These two flags come from the top level of data, not from contentArr.
                hasAvailableGame = JsonUtils.getItem(data, "has_available_game", false);
                editable = JsonUtils.getItem(data, "is_editable", false);

                if (hasAvailableGame) {
                    // force is false here, so board players are read only when the board reports
                    // was_saved.
                    parseGameSummary(content, false);
                }
                break;
            case "3":
                parseTable(content);
                break;
            case "2":
                JSONArray JSONArray = JsonUtils.getItem(content, "resultsArr", new JSONArray());
                displayType = JsonUtils.getString(content, "displayType", JsonUtils.emptyString());
                results = (List<GameItem>) JsonUtils.getArrayObjectList(JSONArray, new GameItem());
                itemsPerPage = JsonUtils.getInt(content, "items_per_page", 0);

                // type is read from the top level of data, and values other than 2 and 3 leave
                // only the results fields set.
                int type = JsonUtils.getInt(data, "type", 0);
                switch (type) {
                    case 2:
                        // Forced, so playersArr is read even when the board was never saved.
                        parseGameSummary(content, true);
                        parseUserRank(content);
                        break;
                    case 3:
                        parseGameSummary(content, false);
                        // parseTable calls parseUserRank itself, so this case fills the rank
                        // fields too.
                        parseTable(content);
                        break;
                }
                break;
        }
    }

    /**
     * Each call fills the summary, end time, header text, players by position and formation id.
     * Board players are read only when was_saved is true or force is set; otherwise boardPlayers
     * keeps its previous value, which is null on the first parse.
     */
    private void parseGameSummary(JSONObject data, boolean force) {
        JSONObject content = JsonUtils.getItem(data, "gameSummaryArr", new JSONObject());
        gameSummary = (GameItem2) new GameItem2().parse(content);
        // the server sends seconds
        fantasyEndMs = JsonUtils.getItem(data, "fantasy_end_ts", fantasyEndMs) * 1000L;
        headerText = JsonUtils.getString(data, "header_text", JsonUtils.emptyString());
        JSONObject object = JsonUtils.getItem(data, "players_by_general_positionArr", new JSONObject());
        playersByPosition = (HashMap<String, Formation>)JsonUtils.getObjectMap(object, new Formation());


        content = JsonUtils.getItem(data, "boardArr", new JSONObject());
        formationId = JsonUtils.getString(content, "formation_id", JsonUtils.emptyString());
        boolean gameExists = JsonUtils.getItem(content, "was_saved", false);
        if (gameExists || force) {
            object = JsonUtils.getItem(content, "playersArr", new JSONObject());
            boardPlayers = (HashMap<String, PlayerDetails>)JsonUtils.getObjectMap(object, new PlayerDetails());
        }
    }

    /**
     * Stores the three figures as raw strings; getPoints, getRank and getTotalPlayers format them
     * only when read.
     */
    private void parseUserRank(JSONObject data) {
        JSONObject JSONObject = JsonUtils.getItem(data, "userRankArr", new JSONObject());

        points = JsonUtils.getString(JSONObject, "points", JsonUtils.emptyString());
        rank = JsonUtils.getString(JSONObject, "rank", JsonUtils.emptyString());
        totalPlayers = JsonUtils.getString(JSONObject, "total_players", JsonUtils.emptyString());
    }

    private void parseTable(JSONObject data) {
        // The rank is read first, so table tabs expose the user's own position alongside the
        // ranked list.
        parseUserRank(data);
        JSONArray JSONArray = JsonUtils.getItem(data, "tableArr", new JSONArray());
        table = (List<RankedUser>) JsonUtils.getArrayObjectList(JSONArray, new RankedUser());

        hasNextPage = JsonUtils.getItem(data, "has_next_page", false);
        hasPreviousPage = JsonUtils.getItem(data, "has_previous_page", false);
        direction = JsonUtils.getString(data, "direction", JsonUtils.emptyString());
        // sortBy defaults to "0", while direction defaults to an empty string and is also guarded
        // against null in getDirection.
        sortBy = JsonUtils.getString(data, "sortBy", "0");

        JSONArray = JsonUtils.getItem(data, "missed_facebook_permissionsArr", new JSONArray());
        missedFacebookPermissions = JsonUtils.getStringList(JSONArray);
    }

    public String getTabId() {
        return tabId;
    }

    public GameItem2 getGameSummary() {
        return gameSummary;
    }

    public long getFantasyEndMs() {
        return fantasyEndMs;
    }

    public HashMap<String, Formation> getPlayersByPosition() {
        return playersByPosition;
    }

    public String getFormationId() {
        return formationId;
    }

    public String getHeaderText() {
        return headerText;
    }

    public HashMap<String, PlayerDetails> getBoardPlayers() {
        return boardPlayers;
    }

    public boolean isEditable() {
        return editable;
    }

    public List<GameItem> getResults() {
        return results;
    }

    public List<RankedUser> getTable() {
        return table;
    }

    public String getPoints() {
        return NumberParser.formatWithCommas(points);
    }

    public String getRank() {
        return NumberParser.formatWithCommas(rank);
    }

    public String getTotalPlayers() {
        return NumberParser.formatWithCommas(totalPlayers);
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public boolean hasPreviousPage() {
        return hasPreviousPage;
    }

    public String getDirection() {
        // direction is null when no table was parsed; storing "" here means the substitution
        // happens only once.
        if (direction == null) {
            direction = "";
        }
        return direction;
    }

    public String getSortBy() {
        return sortBy;
    }


    public List<String> getMissedFacebookPermissions() {
        return missedFacebookPermissions;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public String getDisplayType() {
        return displayType;
    }
}
