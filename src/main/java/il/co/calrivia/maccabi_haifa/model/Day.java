/*
 * Groups the dated title items of one day and tags itself with Period.DAY for PeriodHolder
 * consumers; Schedule parses a list of these from its daysArr object.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.PeriodHolder;
import il.co.calrivia.model.BaseItem;

public class Day extends BaseItem implements PeriodHolder {

    private List<DatedTitleItem> items;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Day day = new Day();
        // The whole day object, not a nested key, is handed to getObjectList with a DatedTitleItem
        // prototype.
        day.items = (List<DatedTitleItem>) JsonUtils.getObjectList(json, new DatedTitleItem());
        return day;
    }

    public List<DatedTitleItem> getItems() {
        return items;
    }

    @Override
    public Period getPeriod() {
        return Period.DAY;
    }
}
