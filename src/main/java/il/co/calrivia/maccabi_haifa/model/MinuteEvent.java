/*
 * Groups the player events of both teams that happened in one match minute, parsed from the
 * "team_a" and "team_b" objects. Sorting goes through compareOrder, which puts the latest minute
 * first and orders events within a minute by ascending id.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class MinuteEvent extends BaseItem {
    private List<PlayerEvent> teamAEvents;
    private List<PlayerEvent> teamBEvents;
    private int minute;

    @Override
    public int compareTo(Object o) {
        return compareOrder((BaseItem) o);
    }

    @Override
    protected BaseItem newInstance(JSONObject object) {
        MinuteEvent minuteEvent = new MinuteEvent();
        minuteEvent.teamAEvents = parseTeamA(object);
        minuteEvent.teamBEvents = parseTeamB(object);
        minuteEvent.minute = JsonUtils.getInt(object, "minute", 0);
        return minuteEvent;
    }

    private List<PlayerEvent> parseTeamA(JSONObject object) {
        // Each team's events come from a JSON object, not an array, and a missing key gives an
        // empty object.
        return (List<PlayerEvent>) JsonUtils.getObjectList(JsonUtils.getItem(object, "team_a", new JSONObject()), new PlayerEvent());
    }

    private List<PlayerEvent> parseTeamB(JSONObject object) {
        return (List<PlayerEvent>) JsonUtils.getObjectList(JsonUtils.getItem(object, "team_b", new JSONObject()), new PlayerEvent());
    }

    public List<PlayerEvent> getTeamAEvents() {
        return teamAEvents;
    }

    public List<PlayerEvent> getTeamBEvents() {
        return teamBEvents;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public int compareOrder(BaseItem o) {
        MinuteEvent minuteEvent = (MinuteEvent) o;
        if (minuteEvent.getMinute() == this.getMinute()) {
            // When two events share a minute, they are ordered by ascending id. For example, ids 7
            // and 3 return 4 here, which places id 3 first.
            return this.getId() - o.getId();
        }
        // For example, this item at minute 30 compared with another at 45 returns 15, so the later
        // minute sorts ahead.
        return minuteEvent.getMinute() - this.getMinute(); // Descending order
    }
}
