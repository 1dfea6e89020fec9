/*
 * Parses the application configuration payload into typed settings: side menu, translations,
 * error-routing id lists, server time, media, timeouts, banner and message interval. parseData
 * calls one helper per group in a fixed order. Each helper reads keys from the same data object
 * and writes its own fields. Most durations arrive in seconds or minutes and are stored in
 * milliseconds, and a few getters add fallbacks for unparsed or empty state.
 */
package il.co.calrivia.model;

import static il.co.calrivia.config.Constants.DEFAULT_MEDIA_SERVER;
import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getList;
import static il.co.calrivia.json.JsonUtils.getSortedObjectList;
import static il.co.calrivia.json.JsonUtils.getString;
import static il.co.calrivia.json.JsonUtils.getStringMap;
import static il.co.calrivia.json.JsonUtils.newJsonObject;

import il.co.calrivia.items.Banner;
import il.co.calrivia.items.ServerTimeInfo;
import il.co.calrivia.items.SideMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppConfig extends BaseResponse {

    private long translationsLastUpdate;
    private long mediaSize;

    private String mediaPath;
    private String mediaServer;
    private String fontAndroid;

    private boolean downloadZip;
    private boolean showErrorId;

    private int restartOnIdleMs;
    private int methodTimeoutMs;
    private int exceptionalMethodTimeoutMs;
    private int methodAttempts;
    private int bannerDisplaySeconds;
    private int serverRecallMs;
    private int messageIntervalMs;

    private ServerTimeInfo serverTimeInfo;
    private HashMap<String, String> translations;
    private HashMap<String, String> extras;

    private List<String> exceptionalTimeoutMethods;
    private List<Integer> throwErrorIds;
    private List<Integer> throwToRegistrationIds;
    private List<Integer> throwToLoginIds;
    private List<SideMenuItem> sideMenu;

    private Banner banner;

    @Override
    protected void parseData(JSONObject data) {
        parseSideMenu(data);
        parseLocalization(data);
        parseErrors(data);
        parseServerTime(data);
        parseMisc(data);
        parseTimeouts(data);
        parseMedia(data);
        parseError(data);
        // Converts seconds to milliseconds: the default 1 gives 1000.
        messageIntervalMs = 1000 * getInt(data, "message_interval", 1);
    }

    public int getMessageInterval() {
        return messageIntervalMs;
    }

    /**
     * Reads the banner from the application_bannerArr object and scales banner_display_seconds by
     * 1000, so the default 4 stores 4000.
     */
    private void parseError(JSONObject data) {
        JSONObject bannerData = getItem(data, "application_bannerArr", new JSONObject());

        banner = (Banner) new Banner().parse(bannerData);
        bannerDisplaySeconds = 1000 * getInt(data, "banner_display_seconds", 4);
    }

    private void parseMedia(JSONObject data) {
        JSONObject mediaFile = getItem(data, "media_file", new JSONObject());
        mediaPath = getString(mediaFile, "path", "");
        // The current field value is the fallback, so a missing size leaves mediaSize unchanged: 0
        // on a fresh instance, the earlier value on a reparse.
        mediaSize = getItem(mediaFile, "size", mediaSize);
        downloadZip = getItem(mediaFile, "download_zip", false);
    }

    private void parseSideMenu(JSONObject data) {
        sideMenu = new ArrayList<>();
        // Every parsed entry inherits INNER_PAGE from the prototype. The result is copied into a
        // new list, so each parse replaces the previous menu.
        List<SideMenuItem> pagesMenu = (List<SideMenuItem>) getSortedObjectList(
                getItem(data, "side_menuArr", new JSONObject()),
                new SideMenuItem(SideMenuItem.SideMenuType.INNER_PAGE));

        sideMenu.addAll(pagesMenu);
    }

    private void parseTimeouts(JSONObject data) {
        // Converts minutes to milliseconds: the default 25 gives 1,500,000. The product is an int,
        // so values above 35,791 minutes overflow.
        restartOnIdleMs = 60 * 1000 * getInt(data, "restart_on_idle", 25);
        // Converts seconds to milliseconds: 4 gives 4000 and, on the next line, 40 gives 40,000.
        methodTimeoutMs = 1000 * getInt(data, "method_timeout", 4);
        exceptionalMethodTimeoutMs = 1000 * getInt(data, "exceptional_method_timeout", 40);
    }

    private void parseLocalization(JSONObject data) {
        JSONObject translations = getItem(data, "translationsArr", newJsonObject());
        parseTranslations(translations);
        // Uses the existing timestamp as the fallback, keeping it when the key is absent.
        translationsLastUpdate = getItem(data, "translations_last_update", translationsLastUpdate);
    }

    private void parseErrors(JSONObject data) {
        showErrorId = getItem(data, "show_error_id", showErrorId);
        // Each id list is read from its own key with -1 passed as getList's second argument; the
        // method list below passes emptyString() instead.
        throwErrorIds = getList(getItem(data, "throw_errorArr", newJsonObject()), -1);
        throwToRegistrationIds = getList(getItem(data, "throw_to_registrationArr", newJsonObject()), -1);
        throwToLoginIds = getList(getItem(data, "throw_to_loginArr", newJsonObject()), -1);

        exceptionalTimeoutMethods = getList(getItem(data, "exceptional_timeout_methods", newJsonObject()), emptyString());
    }

    public HashMap<String, String> getExtras() {
        // Created on first access, so callers always receive a map, even before anything was
        // stored.
        if (extras == null)
            extras = new HashMap<>();
        return extras;
    }

    private void parseServerTime(JSONObject data) {
        // The server-time keys sit at the top level of the same data object, so the object is
        // passed whole.
        serverTimeInfo = (ServerTimeInfo) new ServerTimeInfo().parse(data);
    }

    private void parseMisc(JSONObject data) {
        mediaServer = getString(data, "media_server", DEFAULT_MEDIA_SERVER);
        methodAttempts = getInt(data, "method_attempts", 0);
        fontAndroid = getString(data, "font_android", emptyString());
        // Converts seconds to milliseconds: the default 5 gives 5000.
        serverRecallMs = 1000 * getInt(data, "server_recall", 5);
    }

    public List<SideMenuItem> getSideMenu() {
        // Before parseData runs the field is null; an empty list is returned without being stored.
        if (sideMenu == null)
            return new ArrayList<>();
        return sideMenu;
    }

    public ServerTimeInfo getServerTimeInfo() {
        return serverTimeInfo;
    }

    public int getRestartOnIdleMs() {
        return restartOnIdleMs;
    }

    public int getMethodTimeoutMs() {
        return methodTimeoutMs;
    }

    public int getExceptionalMethodTimeoutMs() {
        return exceptionalMethodTimeoutMs;
    }

    public List<Integer> getThrowErrorIds() {
        return throwErrorIds;
    }

    public HashMap<String, String> getTranslations() {
        return translations;
    }

    public String getMediaServer() {
        // An empty value or the literal text null is replaced by DEFAULT_MEDIA_SERVER and written
        // back, so later calls skip the check. The field must be set by parsing first, or isEmpty
        // throws.
        if (mediaServer.isEmpty() || mediaServer.equals("null"))
            mediaServer = DEFAULT_MEDIA_SERVER;
        return mediaServer;
    }

    public int getMethodAttempts() {
        return methodAttempts;
    }

    public List<Integer> getThrowToRegistrationIds() {
        return throwToRegistrationIds;
    }

    private void parseTranslations(JSONObject data) {
        translations = getStringMap(data);
    }

    public String getFontAndroid() {
        return fontAndroid;
    }

    public List<String> getExceptionalTimeoutMethods() {
        return exceptionalTimeoutMethods;
    }

    public int getServerRecallMs() {
        return serverRecallMs;
    }

    public List<Integer> getThrowToLoginIds() {
        return throwToLoginIds;
    }
}
