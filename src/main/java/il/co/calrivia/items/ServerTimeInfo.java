/*
 * Reads the server time, time zone and language list from a response object. Unlike the sibling
 * models, parse fills and returns the receiver itself, so AppConfig parses it from its top-level
 * data using a fresh instance.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getObjectList;
import static il.co.calrivia.json.JsonUtils.getString;
import static il.co.calrivia.json.JsonUtils.newJsonObject;

import il.co.calrivia.model.ApiModel;

import java.util.List;

import org.json.JSONObject;

public class ServerTimeInfo extends ApiModel {

    private long serverTime;
    private String timeZone;
    private List<Language> languages;

    @Override
    public ApiModel parse(JSONObject data) {
        // Server time arrives in seconds; stored in milliseconds
        long serverTimeSec = getItem(data, "server_time", System.currentTimeMillis() / 1000L);
        // Example: 90 seconds becomes 90000 ms. With no server_time, the device clock cut to whole
        // seconds is used.
        serverTime = serverTimeSec * 1000L;
        timeZone = getString(data, "time_zone", "Asia/Jerusalem");

        languages = (List<Language>) getObjectList(
                getItem(data, "languagesArr", newJsonObject()),
                new Language());

        return this;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
