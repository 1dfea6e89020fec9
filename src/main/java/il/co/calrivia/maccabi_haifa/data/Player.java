/*
 * Player model built from a JSON object: newInstance reads each field with JsonUtils, using the
 * emptyString() default when a key is absent, and turns empty season stats and height into "0".
 * The shirt number is kept in its own field, which getShirtNumber returns in place of the base
 * class's, and the media list is parsed from the mediaArr object into PictureItem entries.
 */
package il.co.calrivia.maccabi_haifa.data;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.PictureItem;
import il.co.calrivia.maccabi_haifa.model.PlayerBase;
import il.co.calrivia.model.BaseItem;

import java.util.List;

import org.json.JSONObject;

public class Player extends PlayerBase {

    private List<PictureItem> medias;
    private String position;
    private String height;
    private String nationality;
    private String age;
    private String gamesInSeason;
    private String yellowCards;
    private String redCards;
    private String goals;
    private String assists;
    private String about;
    private String purchaseLink;
    private String shirtNumber2;
    private String purchaseImage;

    /**
     * Fills a new Player rather than this one, so the instance it is called on serves only as a
     * factory.
     */
    @Override
    protected BaseItem newInstance(final JSONObject object) {
        Player player = new Player();
        player.name               = JsonUtils.getString(object, "name", JsonUtils.emptyString());
        player.shirtNumber2        = JsonUtils.getString(object, "shirt_number", JsonUtils.emptyString());
        player.position           = JsonUtils.getString(object, "position", JsonUtils.emptyString());
        player.medias             = parseMedia(object);
        // Only height and the five season counters pass through normalizeStat; nationality, age
        // and the text fields keep the empty default.
        player.height             = normalizeStat(JsonUtils.getString(object, "height", JsonUtils.emptyString()));
        player.nationality        = JsonUtils.getString(object, "nationality", JsonUtils.emptyString());
        player.gamesInSeason      = normalizeStat(JsonUtils.getString(object, "games_in_season", JsonUtils.emptyString()));
        player.yellowCards        = normalizeStat(JsonUtils.getString(object, "yellow_cards_in_season", JsonUtils.emptyString()));
        player.redCards           = normalizeStat(JsonUtils.getString(object, "red_cards_in_season", JsonUtils.emptyString()));
        player.goals              = normalizeStat(JsonUtils.getString(object, "goals_in_season", JsonUtils.emptyString()));
        player.assists            = normalizeStat(JsonUtils.getString(object, "assists_in_season", JsonUtils.emptyString()));
        player.about              = JsonUtils.getString(object, "about", JsonUtils.emptyString());
        player.purchaseLink       = JsonUtils.getString(object, "purchase_link", JsonUtils.emptyString());
        player.age                = JsonUtils.getString(object, "age", JsonUtils.emptyString());
        player.purchaseImage      = JsonUtils.getString(object, "purchase_image", JsonUtils.emptyString());
        return player;
    }

    private List<PictureItem> parseMedia(final JSONObject object) {
        // A missing mediaArr falls back to an empty JSON object; a new PictureItem is passed so
        // getObjectList can build items of that type.
        JSONObject medias = JsonUtils.getItem(object, "mediaArr", new JSONObject());
        return (List<PictureItem>) JsonUtils.getObjectList(medias, new PictureItem());
    }

    public List<PictureItem> getMedia() {
        return medias;
    }

    public String getPosition() {
        return position;
    }

    public String getHeight() {
        return height;
    }

    public String getNationality() {
        return nationality;
    }

    public String getAge() {
        return age;
    }

    public String getGamesInSeason() {
        return gamesInSeason;
    }

    public String getYellowCards() {
        return yellowCards;
    }

    public String getRedCards() {
        return redCards;
    }

    public String getGoals() {
        return goals;
    }

    public String getAssists() {
        return assists;
    }

    public String getAbout() {
        return about;
    }

    public String getPurchaseLink() {
        return purchaseLink;
    }

    private String normalizeStat(String stat) {
        // Example: a missing goals_in_season yields the emptyString() default, which becomes "0";
        // a value of "7" is returned unchanged.
        if (stat.equals(JsonUtils.emptyString())) {
            stat = "0";
        }
        return stat;
    }

    @Override
    public String getShirtNumber() {
        return shirtNumber2;
    }

    public String getPurchaseImage() {
        return purchaseImage;
    }
}
