/*
 * Reads a theme's url and a color hex nested under a color object.
 */
package il.co.calrivia.model;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;

import org.json.JSONObject;

public class ThemeResponse extends BaseResponse {

    private String url;
    private String color;

    @Override
    protected void parseData(JSONObject data) {
        url = getString(data, "url", emptyString());
        JSONObject colorObject = getItem(data, "color", new JSONObject());
        String defaultColorStr = "#007639";
        // A missing color object or hex key falls back to the fixed string above.
        color = getString(colorObject, "hex", defaultColorStr);
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        // Adds a leading # only when absent, so abc123 and #abc123 both return #abc123.
        if (!color.contains("#"))
            return "#" + color;
        else
            return color;
    }
}
