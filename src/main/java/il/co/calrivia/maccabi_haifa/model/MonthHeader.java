/*
 * Header for one month of a schedule: month number, year string and image path, tagged
 * Period.MONTH for PeriodHolder consumers. Schedule builds it from its headerArr object.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.PeriodHolder;
import il.co.calrivia.model.BaseItem;

public class MonthHeader extends BaseItem implements PeriodHolder {

    private int month;
    private String year;
    private String imagePath;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        MonthHeader header = new MonthHeader();
        // A missing month yields 0, while year stays a string and falls back to
        // JsonUtils.emptyString().
        header.month = JsonUtils.getInt(json, "month", 0);
        header.year = JsonUtils.getString(json, "year", JsonUtils.emptyString());
        header.imagePath = JsonUtils.getString(json, "imagePath", JsonUtils.emptyString());
        return header;
    }

    public int getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public Period getPeriod() {
        return Period.MONTH;
    }
}
