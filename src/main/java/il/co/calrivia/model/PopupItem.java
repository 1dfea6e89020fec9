/*
 * Describes one popup: key, title, subtitle, image, content and a list of DeepLink buttons.
 * newInstance builds a new PopupItem from a JSON object and leaves the receiver as a prototype.
 * BaseResponse uses one to turn its popupsArr object into a sorted list.
 */
package il.co.calrivia.model;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getSortedArrayObjectList;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.user.DeepLink;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupItem extends BaseItem {

    private String key;
    private String title;
    private String subTitle;
    private String image;
    private String content;
    private List<DeepLink> buttons;

    @Override
    protected BaseItem newInstance(JSONObject data) {
        PopupItem popup = new PopupItem();
        popup.key = getString(data, "key", emptyString());
        popup.title = getString(data, "title", emptyString());
        popup.subTitle = getString(data, "sub_title", emptyString());
        popup.image = getString(data, "image", emptyString());
        popup.content = getString(data, "content", emptyString());
        // Buttons come from the buttonsArr JSON array, passed with a DeepLink prototype to
        // getSortedArrayObjectList; when the key is absent, a new empty array is passed instead.
        popup.buttons = (List<DeepLink>) getSortedArrayObjectList(getItem(data, "buttonsArr", new JSONArray()), new DeepLink());
        return popup;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public List<DeepLink> getButtons() {
        return buttons;
    }
}
