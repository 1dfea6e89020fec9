/*
 * Extends the base player parse with composition details: a separate player_id, title, position
 * ids, total points and events. Events from "eventsArr" are kept both as a key-to-strings map and
 * as a sortable StatCount list. addEvents merges more events into the map. Equality and hashing go
 * by player_id and ignore case, so these objects can serve as set or map keys matched by id.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.json.JsonUtils;

public class PlayerDetails extends PlayerBase implements CompositionRow {

    /**
     * Separate from the base id; getPlayerId is overridden to return this one.
     */
    private String playerId;
    private List<StatCount> events;
    private HashMap<String, List<String>> eventsByType;
    private String title;
    private String positionId;
    private int squadPositionId;
    private SelectionState compositionType;
    private String totalPointsDisplay;

    @Override
    protected BaseItem newInstance(JSONObject jsonObject) {
        // Base fields are parsed first, so the lines below overwrite name and image.
        PlayerDetails item = (PlayerDetails) parseInto(jsonObject, new PlayerDetails());
        item.playerId = JsonUtils.getString(jsonObject, "player_id", JsonUtils.emptyString());
        item.title = JsonUtils.getString(jsonObject, "title", JsonUtils.emptyString());
        item.positionId = JsonUtils.getString(jsonObject, "general_position_id", JsonUtils.emptyString());
        item.name = JsonUtils.getString(jsonObject,
                "player_name", JsonUtils.emptyString());
        // Replaces the base "player_image" value with the "image" key.
        item.image= JsonUtils.getString(jsonObject, "image", JsonUtils.emptyString());
        item.squadPositionId = JsonUtils.getInt(jsonObject, "squad_position_id", 0);
        // The same events object feeds both the map and the list, so the two views come from one
        // source.
        JSONObject array = JsonUtils.getItem(jsonObject, "eventsArr", new JSONObject());
        item.eventsByType = JsonUtils.getStringListMap(array);
        item.events = (List<StatCount>) JsonUtils.getObjectList(array, new StatCount());
        item.totalPointsDisplay = JsonUtils.getString(jsonObject, "total_points_display", JsonUtils.emptyString());
        return item;
    }

    int getSquadPositionId() {
        return squadPositionId;
    }

    public HashMap<String, List<String>> getEventsByType() {
        return eventsByType;
    }

    /**
     * Appends into the list already stored for an existing key. A new key stores the caller's list
     * itself, so later merges also change that list. The events map must be non-null, which
     * newInstance ensures.
     */
    public void addEvents(HashMap<String, List<String>> eventsByType) {
        for (Map.Entry<String, List<String>> pair : eventsByType.entrySet()) {
            String key = pair.getKey();
            List<String> eventArrayList = pair.getValue();
            if (this.eventsByType.containsKey(key)) {
                this.eventsByType.get(key).addAll(eventArrayList);
            } else {
                this.eventsByType.put(key, eventArrayList);
            }
        }
    }

    @Override
    public RowType getRowType() {
        return RowType.COMPOSITION_PLAYER;
    }

    @Override
    public Role getRole() {
        return Role.PLAYER;
    }

    public String getTitle() {
        return title;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    public SelectionState getCompositionType() {
        return compositionType;
    }

    public void setCompositionType(SelectionState compositionType) {
        this.compositionType = compositionType;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares player_id without regard to case, matching the folding in hashCode.
        return obj instanceof PlayerDetails && ((PlayerDetails) obj).playerId.equalsIgnoreCase(this.playerId);
    }

    @Override
    public int hashCode() {
        // Folds each char through upper then lower case, so ids that are equal ignoring case hash
        // alike. "AB" and "ab" both give 31*'a'+'b'.
        if (playerId == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < playerId.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(playerId.charAt(i)));
        }
        return h;
    }

    public String getTotalPointsDisplay() {
        return totalPointsDisplay;
    }

    public List<StatCount> getSortedEvents() {
        // Sorts the stored list in place by StatCount's natural order and returns that same list.
        Collections.sort(events);
        return events;
    }
}
