/*
 * Parses a vote response and decides at parse time which part to read. While voting is still open
 * and the user has not voted, it keeps the benched and lineup players to choose from. Otherwise it
 * keeps the vote results, the total and the selected player id. The converted end time is compared
 * with the device clock, so the fields of the branch not taken stay null and only a new parse can
 * switch branches. The game is read in both cases.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.ListItem;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.PlayerVote;
import il.co.calrivia.maccabi_haifa.model.PlayerVotable;
import il.co.calrivia.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteState extends BaseResponse {
    private long voteEndsMs;
    private boolean didVote;
    private List<ListItem> benchedPlayers;
    private List<ListItem> lineupPlayers;
    private List<PlayerVote> votePlayers;
    private GameItem2 game;
    private String totalVotes;
    private String selectedPlayerId;

    @Override
    protected void parseData(JSONObject data) {
        // the server sends seconds
        voteEndsMs = JsonUtils.getItem(data, "vote_ends_ts", voteEndsMs) * 1000L;
        didVote = JsonUtils.getItem(data, "did_vote", false);
        JSONObject JSONObject = JsonUtils.getItem(data, "gameArr", new JSONObject());
        game = (GameItem2) new GameItem2().parse(JSONObject);

        // playersArr serves both branches: its nested arrays while voting is open, and the object
        // itself as the results list otherwise.
        JSONObject = JsonUtils.getItem(data, "playersArr", new JSONObject());

        // voting still open: list the players to choose from, otherwise the results
        if (System.currentTimeMillis() < voteEndsMs && !didVote) {
            JSONArray JSONArray = JsonUtils.getItem(JSONObject, "benched_playersArr", new JSONArray());
            // Copying into a new ArrayList turns the List<PlayerVotable> into the List<ListItem>
            // the field needs, which compiles only because PlayerVotable is a ListItem subtype. It
            // also gives this object a list of its own.
            benchedPlayers = new ArrayList<>((List<PlayerVotable>) JsonUtils.getArrayObjectList(JSONArray, new PlayerVotable()));
            JSONArray = JsonUtils.getItem(JSONObject, "lineup_playersArr", new JSONArray());
            lineupPlayers = new ArrayList<>((List<PlayerVotable>) JsonUtils.getArrayObjectList(JSONArray, new PlayerVotable()));
        } else {
            votePlayers = (List<PlayerVote>) JsonUtils.getObjectList(JSONObject, new PlayerVote());
            // These two values come from the top level of data, not from playersArr.
            totalVotes = JsonUtils.getString(data, "total_votes", JsonUtils.emptyString());
            selectedPlayerId = JsonUtils.getString(data, "selected_player_id", JsonUtils.emptyString());
        }
    }

    public long getVoteEndsMs() {
        return voteEndsMs;
    }

    public boolean isVoted() {
        return didVote;
    }

    public GameItem2 getGame() {
        return game;
    }

    public List<ListItem> getLineupPlayers() {
        return lineupPlayers;
    }

    public List<ListItem> getBenchedPlayers() {
        return benchedPlayers;
    }

    public List<PlayerVote> getVotePlayers() {
        return votePlayers;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public String getSelectedPlayerId() {
        return selectedPlayerId;
    }
}
