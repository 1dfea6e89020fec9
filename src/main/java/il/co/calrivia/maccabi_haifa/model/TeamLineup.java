/*
 * A team's lineup for one match: icon, formation string, title, coach name, starting players in a
 * map, a substitutes list and an is_my_team flag. newInstance reads each from JSON into a new
 * TeamLineup; getSubstitutes reorders before returning.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

/**
 * Model class for a team lineup.
 */
public class TeamLineup extends BaseItem {

    private String teamIcon;
    private String formation;
    private String teamTitle;
    private String coachName;
    private HashMap<String, PlayerDetails> lineupPlayers;
    private List<PlayerDetails> substitutes;
    private boolean myTeam;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        TeamLineup item = new TeamLineup();
        item.teamIcon = JsonUtils.getString(json, "team_icon", JsonUtils.emptyString());
        item.formation = JsonUtils.getString(json, "formation", JsonUtils.emptyString());
        item.teamTitle = JsonUtils.getString(json, "team_title", JsonUtils.emptyString());
        item.coachName = JsonUtils.getString(json, "couch_name", JsonUtils.emptyString());
        // Starters are held in a HashMap and substitutes in a List, both parsed with a
        // PlayerDetails prototype from nested objects that fall back to an empty JSONObject.
        item.lineupPlayers = (HashMap<String, PlayerDetails>) JsonUtils.getObjectMap(JsonUtils.getItem(json,
                "lineup_playersArr", new JSONObject()), new PlayerDetails());
        item.substitutes = (List<PlayerDetails>) JsonUtils.getObjectList(JsonUtils.getItem(json,
                "substitution_playersArr", new JSONObject()), new PlayerDetails());
        item.myTeam = JsonUtils.getItem(json, "is_my_team", false);
        return item;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    public String getFormation() {
        return formation;
    }

    public String getTeamTitle() {
        return teamTitle;
    }

    public HashMap<String, PlayerDetails> getLineupPlayers() {
        return lineupPlayers;
    }

    /**
     * Ascending by squad position id: ids 12 and 15 give -3, so 12 comes first.
     */
    private static int compareByOrder(PlayerDetails o1, PlayerDetails o2) {
        return o1.getSquadPositionId() - o2.getSquadPositionId();
    }

    /**
     * Sorts the stored list in place on each call and returns it, so earlier references see the
     * new order; equal ids keep parsed order because the sort is stable.
     */
    public List<PlayerDetails> getSubstitutes() {
        Collections.sort(substitutes, TeamLineup::compareByOrder);
        return substitutes;
    }

    public String getCoachName() {
        return coachName;
    }

    public boolean isMyTeam() {
        return myTeam;
    }
}
