/*
 * Parses only the homepageArr array of a response into HomeSection entries, the same way AppConfig
 * reads that key, and exposes the list through getHomepage.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.HomeSection;
import il.co.calrivia.model.BaseResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomepageList extends BaseResponse {
    private List<HomeSection> homepage;

    @Override
    protected void parseData(JSONObject data) {
        JSONArray JSONArray = JsonUtils.getItem(data, "homepageArr", new JSONArray());
        homepage = (List<HomeSection>) JsonUtils.getArrayObjectList(JSONArray, new HomeSection());
    }

    public List<HomeSection> getHomepage() {
        return homepage;
    }
}
