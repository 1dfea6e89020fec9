/*
 * Holds a banner's id, image and deep link read from a JSON object. parse returns a fresh Banner
 * instead of filling the receiver, so the instance it is called on serves only as a prototype.
 * AppConfig builds its banner this way from the application_bannerArr object.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.model.ApiModel;

import org.json.JSONObject;

public class Banner extends ApiModel {

    private String id;
    private String image;

    private String deepLink;

    @Override
    public ApiModel parse(JSONObject data) {
        Banner response = new Banner();
        response.setId(getString(data, "id", emptyString()));
        response.setImage(getString(data, "image", emptyString()));
        response.setDeepLink(getString(data, "deep_link", emptyString()));

        return response;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setImage(String image) {
        this.image = image;
    }

    public String getDeepLink() {
        return deepLink;
    }

    private void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
