/*
 * Extends the shared app configuration with this app's own settings, all filled in one pass by
 * parseData from the server's JSON. parseData lets the superclass read its part first, then each
 * parseX helper pulls one key out of data and stores the converted result in its own field, and
 * the plain strings and numbers are read last. Keys holding JSON arrays go through
 * getArrayObjectList, keys holding JSON objects through getObjectList or getObjectMap, so each
 * helper's JSON type has to match what the server sends. The getters return what parseData stored,
 * and until it has run every field here is null or 0, apart from the map getGameBoards creates.
 */
package il.co.calrivia.maccabi_haifa.response;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.maccabi_haifa.model.Formation;
import il.co.calrivia.maccabi_haifa.model.HomeSection;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.model.LeagueYear;
import il.co.calrivia.maccabi_haifa.model.MatchSection;
import il.co.calrivia.maccabi_haifa.model.NameItem;
import il.co.calrivia.maccabi_haifa.model.PrivateArea;
import il.co.calrivia.maccabi_haifa.model.SectionHeader;
import il.co.calrivia.maccabi_haifa.model.Terms;
import il.co.calrivia.maccabi_haifa.model.TitleItem;
import il.co.calrivia.items.SideMenuItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig extends il.co.calrivia.model.AppConfig {
    private HashMap<String, ImageItem> applicationImages;
    private List<SideMenuItem> bottomMenu;
    private List<HomeSection> homepage;
    private HashMap<String, LeagueYear> gameBoards;
    private HashMap<String, MatchSection> gameAreaTabs;
    private List<Integer> throwToLogin;
    private HashMap<String, FantasyEventItem> gameEventTypes;
    private List<NameItem> newsTabs;
    private List<MatchSection> myTeamTabs;
    private List<MatchSection> fantasyTabs;
    private List<TitleItem> contactTopics;
    private String contactText;
    private String mobileStoreLink;
    private String defaultPlayerRoleId;
    private PrivateArea privateArea;
    /**
     * Held in milliseconds, unlike the value in the JSON; the conversion happens in parseData.
     */
    private int sliderIntervalMs;
    private int newsPerPage;
    private int eventsLimit;
    private Terms deeplinks;
    private HashMap<String, Formation> teamFormations;
    private HashMap<String, SectionHeader> fantasyTableSortBy;
    /**
     * Read with "0" as its default, where the other string fields here default to an empty string.
     */
    private String sortByFacebookFriendsId;
    private String inviteFriendsText;

    @Override
    protected void parseData(JSONObject data) {
        // The superclass reads its own keys from the same data object; the helpers below read only
        // data and each writes a different field, so their order among themselves does not matter.
        super.parseData(data);
        parseHomepage(data);
        parseBottomMenu(data);
        parseApplicationImages(data);

        parseGameBoards(data);
        parseGameAreaTabs(data);
        parseGameEventTypes(data);

        parseThrowToLogin(data);
        parseNewsTabs(data);
        parseMyTeamTabs(data);
        parseContactTopics(data);
        parsePrivateArea(data);
        parseDeeplinks(data);
        parseFantasyTabs(data);
        parseTeamFormations(data);

        contactText = JsonUtils.getString(data, "contact_text", JsonUtils.emptyString());
        // the server sends seconds
        sliderIntervalMs = JsonUtils.getInt(data, "mobile_homepage_slider_interval", 4) * 1000;
        // Both counts take 0 as their default, and getNewsPerPage and getEventsLimit hand them to
        // callers unchanged.
        newsPerPage = JsonUtils.getInt(data, "news_articles_per_page", 0);
        eventsLimit = JsonUtils.getInt(data, "get_events_limit", 0);
        mobileStoreLink = JsonUtils.getString(data, "mobile_store_link", JsonUtils.emptyString());
        inviteFriendsText = JsonUtils.getString(data, "invite_friends_text", JsonUtils.emptyString());
        defaultPlayerRoleId = JsonUtils.getString(data, "default_player_role_id", JsonUtils.emptyString());
        sortByFacebookFriendsId = JsonUtils.getString(data, "sort_by_facebook_friends_id", "0");

        parseFantasyTableSortBy(data);
    }

    private void parseFantasyTableSortBy(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "fantasy_table_sort_byArr", new JSONObject());
        // The cast to HashMap<String, SectionHeader> is unchecked, so if the helper built values
        // of another type, the error would only appear as a ClassCastException where an entry is
        // used; the same holds for every cast map and list below.
        fantasyTableSortBy = (HashMap<String, SectionHeader>)JsonUtils.getObjectMap(object, new SectionHeader());
    }

    private void parseTeamFormations(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "team_formationsArr", JsonUtils.newJsonObject());
        teamFormations = (HashMap<String, Formation>)JsonUtils.getObjectMap(object, new Formation());
    }

    private void parseFantasyTabs(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "fantasyTabsArr", JsonUtils.newJsonObject());
        fantasyTabs = (List<MatchSection>) JsonUtils.getObjectList(object, new MatchSection());
    }

    private void parseDeeplinks(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "deeplinksArr", JsonUtils.newJsonObject());
        // parse is declared with a wider return type, so the result is cast back to Terms; the
        // whole deeplinksArr object is handed to it.
        deeplinks = (Terms) new Terms().parse(object);
    }

    private void parseApplicationImages(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "applicationImageArr", new JSONObject());
        applicationImages = (HashMap<String, ImageItem>) JsonUtils.getObjectMap(object, new ImageItem());
    }

    private void parseHomepage(JSONObject data) {
        // homepageArr is read as a JSON array, unlike the object-shaped keys read by most helpers,
        // with a new empty array as the default.
        JSONArray JSONArray = JsonUtils.getItem(data, "homepageArr", new JSONArray());
        homepage = (List<HomeSection>) JsonUtils.getArrayObjectList(JSONArray, new HomeSection());
    }

    private void parseBottomMenu(JSONObject data) {
        JSONArray JSONArray = JsonUtils.getItem(data, "bottom_menuArr", new JSONArray());
        bottomMenu = (List<SideMenuItem>) JsonUtils.getArrayObjectList(JSONArray, new SideMenuItem());
    }

    private void parseGameBoards(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "gameBoardsArr", new JSONObject());
        gameBoards = (HashMap<String, LeagueYear>)JsonUtils.getObjectMap(object, new LeagueYear());
    }

    private void parseGameAreaTabs(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "gameAreaTabsArr", new JSONObject());
        gameAreaTabs = (HashMap<String, MatchSection>)JsonUtils.getObjectMap(object, new MatchSection());
    }

    private void parseThrowToLogin(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "throw_to_loginArr", JsonUtils.newJsonObject());
        // This produces plain integers rather than model objects, so no template instance is
        // passed, only -1 as getList's second argument.
        throwToLogin = JsonUtils.getList(object, -1);
    }

    private void parseGameEventTypes(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "game_event_typesArr", JsonUtils.newJsonObject());
        gameEventTypes = (HashMap<String, FantasyEventItem>)JsonUtils.getObjectMap(object, new FantasyEventItem());
    }

    private void parseNewsTabs(JSONObject data) {
        JSONArray JSONArray = JsonUtils.getItem(data, "newsTabsArr", new JSONArray());
        newsTabs = (List<NameItem>) JsonUtils.getArrayObjectList(JSONArray, new NameItem());
    }

    private void parseMyTeamTabs(JSONObject data) {
        JSONArray JSONArray = JsonUtils.getItem(data, "myTeamTabsArr", new JSONArray());
        myTeamTabs = (List<MatchSection>) JsonUtils.getArrayObjectList(JSONArray, new MatchSection());
    }

    private void parseContactTopics(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "contact_topicsArr", new JSONObject());
        // contact_topicsArr is a JSON object, yet it becomes an ordered list through getObjectList
        // rather than a keyed map.
        contactTopics = (List<TitleItem>) JsonUtils.getObjectList(object, new TitleItem());
    }

    private void parsePrivateArea(JSONObject data) {
        JSONObject object = JsonUtils.getItem(data, "private_areaArr", new JSONObject());
        privateArea = (PrivateArea) new PrivateArea().parse(object);
    }

    public HashMap<String, ImageItem> getApplicationImages() {
        return applicationImages;
    }

    public List<HomeSection> getHomepage() {
        return homepage;
    }

    public List<SideMenuItem> getBottomMenu() {
        return bottomMenu;
    }

    public HashMap<String, LeagueYear> getGameBoards() {
        // Creates an empty map when none is stored, so this getter never returns null, even before
        // parseData runs. The new map is kept in the field, so later calls return the same
        // instance.
        if (gameBoards == null) {
            gameBoards = new HashMap<>();
        }
        return gameBoards;
    }

    public HashMap<String, MatchSection> getGameAreaTabs() {
        return gameAreaTabs;
    }

    public List<Integer> getThrowToLogin() {
        return throwToLogin;
    }

    public HashMap<String, FantasyEventItem> getGameEventTypes() {
        return gameEventTypes;
    }

    public List<NameItem> getNewsTabs() {
        return newsTabs;
    }

    public List<MatchSection> getMyTeamTabs() {
        return myTeamTabs;
    }

    public List<TitleItem> getContactTopics() {
        return contactTopics;
    }

    public String getContactText() {
        return contactText;
    }

    public PrivateArea getPrivateArea() {
        return privateArea;
    }

    public int getSliderIntervalMs() {
        return sliderIntervalMs;
    }

    public Terms getDeeplinks() {
        return deeplinks;
    }

    public String getMobileStoreLink() {
        return mobileStoreLink;
    }

    public String getInviteFriendsText() {
        return inviteFriendsText;
    }

    public String getLogoHeader() {
        // Looks up the "logo_header" entry in applicationImages. If parseData has not run, the map
        // is null; if the server sent no such entry, get returns null. Either way this call throws
        // NullPointerException.
        return applicationImages.get("logo_header").getImagePath();
    }

    public int getEventsLimit() {
        return eventsLimit;
    }

    public int getNewsPerPage() {
        return newsPerPage;
    }

    public List<MatchSection> getFantasyTabs() {
        return fantasyTabs;
    }

    public HashMap<String, Formation> getTeamFormations() {
        return teamFormations;
    }

    public String getDefaultPlayerRoleId() {
        return defaultPlayerRoleId;
    }

    public HashMap<String, SectionHeader> getFantasyTableSortBy() {
        return fantasyTableSortBy;
    }

    public String getSortByFacebookFriendsId() {
        return sortByFacebookFriendsId;
    }
}
