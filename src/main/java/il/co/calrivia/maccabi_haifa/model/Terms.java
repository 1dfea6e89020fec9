/*
 * Holds terms text from the "terms" key; parse returns a new Terms and leaves the receiver
 * unchanged.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.ApiModel;

public class Terms extends ApiModel {

    private String terms;

    @Override
    public ApiModel parse(JSONObject json) {
        Terms item = new Terms();
        item.terms = JsonUtils.getString(json, "terms", JsonUtils.emptyString());
        return item;
    }

    public String getTerms() {
        return terms;
    }
}
