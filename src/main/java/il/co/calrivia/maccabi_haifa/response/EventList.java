/*
 * Parses eventsArr into Schedule entries, and getFilteredEvents flattens them into one list of
 * month headers and days.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.PeriodHolder;
import il.co.calrivia.maccabi_haifa.model.MonthHeader;
import il.co.calrivia.maccabi_haifa.model.Schedule;
import il.co.calrivia.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventList extends BaseResponse {
    private List<Schedule> events;

    @Override
    protected void parseData(JSONObject data) {
        JSONObject JSONObject = JsonUtils.getItem(data, "eventsArr", new JSONObject());
        events = (List<Schedule>) JsonUtils.getObjectList(JSONObject, new Schedule());
    }

    /**
     * Each schedule adds its header, unless the header's month equals month, and then all its
     * days. Example: for month 3 and schedules for months 3 and 4, the result is the days of 3,
     * then header 4, then the days of 4. events is null before parseData, so calling this earlier
     * throws.
     */
    public List<PeriodHolder> getFilteredEvents(int month) {
        List<PeriodHolder> list = new ArrayList<>();
        for (Schedule schedule : events) {
            MonthHeader header = schedule.getHeader();
            if (header.getMonth() != month) {
                list.add(header);
            }
            list.addAll(schedule.getDays());
        }
        return list;
    }
}
