/*
 * One row of a user ranking: id, image, name, points and rank, all kept as the raw strings read
 * from JSON. The points and rank getters format on read instead of at parse time.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.ui.NumberParser;

public class RankedUser extends BaseItem {

    private String userId;
    private String userImage;
    private String userName;
    private String points;
    private String rank;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        RankedUser item = new RankedUser();
        item.userId = JsonUtils.getString(json, "user_id", JsonUtils.emptyString());
        item.userImage = JsonUtils.getString(json, "user_image", JsonUtils.emptyString());
        item.userName = JsonUtils.getString(json, "user_name", JsonUtils.emptyString());
        item.points = JsonUtils.getString(json, "points", JsonUtils.emptyString());
        item.rank = JsonUtils.getString(json, "rank", JsonUtils.emptyString());
        return item;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Runs NumberParser.formatWithCommas on each call; the stored field is left as received, so
     * repeated calls format the same raw value again.
     */
    public String getPoints() {
        return NumberParser.formatWithCommas(points);
    }

    public String getRank() {
        return NumberParser.formatWithCommas(rank);
    }
}
