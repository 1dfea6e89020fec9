/*
 * A month of the schedule: a MonthHeader parsed from headerArr and a list of Day objects from
 * daysArr, each through a fresh prototype, with an empty JSONObject as fallback for a missing key.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;

public class Schedule extends BaseItem {

    private MonthHeader header;
    private List<Day> days;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Schedule item = new Schedule();
        JSONObject headerJson = JsonUtils.getItem(json, "headerArr", new JSONObject());
        item.header = (MonthHeader) new MonthHeader().parse(headerJson);
        item.days = (List<Day>) JsonUtils.getObjectList(JsonUtils.getItem(json, "daysArr", new JSONObject()),
                new Day());
        return item;
    }

    public MonthHeader getHeader() {
        return header;
    }

    public List<Day> getDays() {
        return days;
    }
}
