/*
 * Holds the signed-in user's profile, filled from a server JSON object by parse. parse sets the
 * basic fields, then hands off to parseAddress and parseExtras; parseExtras in turn calls
 * parseSettings, which uses parseAreas to build the sorted list of active menu sections. Missing
 * keys fall back to the defaults passed to JsonUtils, and most setters are private, so state
 * changes mainly through parse. Gender arrives as a 1-based numeric code and is mapped onto the
 * Gender enum.
 */
package il.co.calrivia.user;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.items.CheckboxItem;
import il.co.calrivia.items.MenuSection;
import il.co.calrivia.model.ApiModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getArrayObjectList;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;
import static il.co.calrivia.json.JsonUtils.getStringListByKey;
import static il.co.calrivia.json.JsonUtils.getStringMap;

public class UserProfile extends ApiModel implements Serializable {

    /**
     * Passed as the first argument to the application's updateValue, together with the user id, in
     * parse.
     */
    public static final String TAG = "f";
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String picture;
    private String birthday;
    private String street;
    private String streetNum;
    private String secondMail;
    private String phone;
    private String userType;
    private String developmentUrl;
    private String stagingUrl;
    private String fullAddress;
    private String apartment;
    private String city;
    private String country;
    private String state;
    private String zipCode;
    private boolean newsletter;
    private boolean pushSetting;
    private boolean base64Image;
    private int cityId;
    /**
     * Birthday in milliseconds since the epoch, 0 when unknown; formatBirthday relies on that.
     */
    private long birthdayTs;
    private int streetId;
    private HashMap<String, String> attributes;
    private Gender gender = Gender.UNKNOWN;
    /**
     * areas holds only active menu sections, sorted, as built by parseSettings.
     */
    private List<String> favorites;
    private List<MenuSection> areas;
    private boolean showToast;
    private boolean developmentEnvironment;
    /**
     * Boxed Boolean, unlike the neighbouring flags. parse sets all three from defaults of false,
     * and isShowSendCallLog unboxes its value on return.
     */
    private Boolean stagingEnvironment;
    private Boolean showSendCallLog;
    private Boolean pushwoosh;
    private boolean active = false;
    private String phonePrefix;
    /**
     * Items parsed from the unsubscribed_newslettersArr array inside settingsArr.
     */
    private List<CheckboxItem> unsubscribedNewsletters;
    private boolean facebookUser;


    /**
     * Walks every key of areaObject, parses its nested object with the given prototype section,
     * and keeps only sections that report themselves active. The default passed to getItem for
     * each entry is an empty JSONObject. The returned list follows the iterator's key order, which
     * parseSettings then replaces by sorting.
     */
    public static List<MenuSection> parseAreas(JSONObject areaObject, MenuSection section) {
        List<MenuSection> menuSections = new ArrayList<>();
        Iterator iterator = areaObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            JSONObject menu = getItem(areaObject, key, new JSONObject());
            MenuSection menuSection = (MenuSection) section.parse(menu);
            if (menuSection.isActive()) {
                menuSections.add(menuSection);
            }
        }
        return menuSections;
    }

    @Override
    public ApiModel parse(JSONObject object) {
        // Each string field falls back to emptyString() when its key is missing.
        setUserId(getString(object, "user_id", emptyString()));
        // Done right after the id is set, so updateValue receives the id just parsed, or the
        // emptyString default when the key is missing.
        BaseApplication.getInstance().updateValue(TAG, "user_id", getUserId());
        setFirstName(getString(object, "first_name", emptyString()));
        setLastName(getString(object, "last_name", emptyString()));
        setPhone(getString(object, "phone", emptyString()));
        setPhonePrefix(getString(object, "phone_prefix", emptyString()));
        setEmail(getString(object, "email", emptyString()));
        setPicture(getString(object, "picture", emptyString()));
        setBirthday(getString(object, "birthday", emptyString()));
        setSecondMail(getString(object, "second_mail", emptyString()));
        setUserType(getString(object, "user_type", emptyString()));

        // Notification options come from a nested object; without it, an empty object is passed to
        // getStringMap.
        JSONObject notificationObject = getItem(object, "notification_optionsArr", new JSONObject());
        setAttributes(getStringMap(notificationObject));

        Gender gender = parseGender(object);
        assignGender(gender);
        // URLs default to an empty string, which DeveloperDialog treats as no environment
        // available.
        setDevelopmentUrl(getString(object, "development_enviroment_url", ""));
        setStagingUrl(getString(object, "staging_enviroment_url", ""));
        // Environment and display flags default to false when the payload omits them.
        setDevelopmentEnvironment(getItem(object, "development_enviroment", false));
        setStagingEnvironment(getItem(object, "staging_enviroment", false));
        setShowSendCallLog(getItem(object, "show_option_to_send_call_log", false));
        setShowToast(getItem(object, "show_toast", false));
        favorites=getStringListByKey(object,"favoritesArr");
        // Address and extras are parsed last; parseExtras also fills areas and newsletter opt-outs
        // through parseSettings.
        parseAddress(object);
        parseExtras(object);
        setFacebookUser(getItem(object,"is_facebook_user",false));
        return this;
    }



    private void parseExtras(JSONObject object) {
        // The payload holds seconds and the field holds milliseconds, so a birthday_ts of 86400
        // becomes 86400000. When the key is missing, the current value is divided and multiplied
        // back, which truncates it to whole seconds: 1500 becomes 1000, and a fresh profile stays
        // 0.
        setBirthdayTs(getItem(object, "birthday_ts", birthdayTs / 1000) * 1000);
        setBase64Image(getItem(object, "is_base64_image", false));
        setNewsletter(getItem(object, "newsletter", false));
        setPushSetting(getItem(object, "push_setting", false));
        parseSettings(object);
    }

    private void parseSettings(JSONObject object) {
        // Areas and unsubscribed newsletters are read from the nested settings object, but
        // pushwoosh below is read from the top-level object.
        JSONObject settingsArr = getItem(object, "settingsArr", new JSONObject());
        JSONObject areaArr = getItem(settingsArr, "areaArr", new JSONObject());
        areas = parseAreas(areaArr, new MenuSection());
        // Sorting uses MenuSection's natural ordering, so the result no longer depends on the JSON
        // key order.
        Collections.sort(areas);
        JSONArray jsonUnSubscribedArray = getItem(settingsArr, "unsubscribed_newslettersArr", new JSONArray());
        // The cast is unchecked; each element is produced by getArrayObjectList from the
        // CheckboxItem prototype.
        unsubscribedNewsletters = (List<CheckboxItem>) getArrayObjectList(jsonUnSubscribedArray, new CheckboxItem());
        setPushwoosh(getItem(object, "pushwoosh", false));
    }


    private void parseAddress(JSONObject object) {
        setCountry(getString(object, "country", emptyString()));
        setState(getString(object, "state", emptyString()));
        setZipCode(getString(object, "zip_code", emptyString()));
        setCityId(getInt(object, "city_id", 0));
        setCity(getString(object, "city", "1"));
        setStreetId(getInt(object, "street_id", 0));
        setStreet(getString(object, "street", emptyString()));
        setStreetNum(getString(object, "street_num", emptyString()));
        setFullAddress(getString(object, "full_address", emptyString()));
        setApartment(getString(object, "apartment", emptyString()));
    }


    // Gender codes are 1-based; anything outside MALE/FEMALE maps to UNKNOWN
    private Gender parseGender(JSONObject object) {
        int value = getInt(object, "gender", Gender.UNKNOWN.getCode());
        // values().length - 1 is 2, so only codes 1 and 2 index the array: 1 gives MALE and 2
        // gives FEMALE. Code 3, the default used when the key is missing, and values such as 0 or
        // 4 fall through to UNKNOWN.
        if (value > 0 && value <= Gender.values().length - 1) {
            return Gender.values()[value - 1];
        }
        return Gender.UNKNOWN;
    }

    public boolean isFacebookUser() {
        return facebookUser;
    }

    public void setFacebookUser(boolean facebookUser) {
        this.facebookUser = facebookUser;
    }

    private void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }


    private void setState(String state) {
        this.state = state;
    }

    private void setPushwoosh(Boolean pushwoosh) {
        this.pushwoosh = pushwoosh;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Gender getGender() {
        // setGender accepts null, so the getter swaps in UNKNOWN and callers never receive null.
        if (gender == null) {
            gender = Gender.UNKNOWN;
        }
        return gender;
    }

    private void assignGender(Gender gender) {
        this.gender = gender;
    }


    private void setCountry(String country) {
        this.country = country;
    }


    private void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    public String getPicture() {
        return picture;
    }

    private void setPicture(String picture) {
        this.picture = picture;
    }



    private void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private void setCityId(int cityId) {
        this.cityId = cityId;
    }

    private void setCity(String city) {
        this.city = city;
    }

    private void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    private void setStreet(String street) {
        this.street = street;
    }

    private void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }



    private void setSecondMail(String secondMail) {
        this.secondMail = secondMail;
    }

    public String getPhone() {
        return phone;
    }

    private void setPhone(String phone) {
        this.phone = phone;
    }



    public long getBirthdayTs() {
        return birthdayTs;
    }


    private void setBirthdayTs(long birthdayTs) {
        this.birthdayTs = birthdayTs;
    }

    public String formatBirthday() {
        // 0 means no birthday and yields an empty string; otherwise the milliseconds are formatted
        // as day/month/two-digit year in the device's default locale and time zone.
        if (getBirthdayTs() != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            return sdf.format(new Date(getBirthdayTs()));
        }
        return "";
    }

    private void setUserType(String userType) {
        this.userType = userType;
    }


    public boolean isDevelopmentEnvironment() {
        return developmentEnvironment;
    }


    public void setGender(Gender gender) {
        this.gender = gender;
    }


    private void setDevelopmentEnvironment(boolean developmentEnvironment) {
        this.developmentEnvironment = developmentEnvironment;
    }


    private void setShowSendCallLog(boolean showSendCallLog) {
        this.showSendCallLog = showSendCallLog;
    }


    public boolean isShowSendCallLog() {
        // Unboxes the Boolean field, which parse sets from a default of false.
        return showSendCallLog;
    }

    public boolean isBase64Image() {
        return base64Image;
    }

    private void setBase64Image(boolean base64Image) {
        this.base64Image = base64Image;
    }


    private void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    private void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    private void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getDevelopmentUrl() {
        return developmentUrl;
    }

    private void setDevelopmentUrl(String developmentUrl) {
        this.developmentUrl = developmentUrl;
    }

    public String getStagingUrl() {
        return stagingUrl;
    }

    private void setStagingUrl(String stagingUrl) {
        this.stagingUrl = stagingUrl;
    }

    /**
     * Returns the boxed value; DeveloperDialog unboxes it when choosing visibility.
     */
    public Boolean getStagingEnvironment() {
        return stagingEnvironment;
    }

    private void setStagingEnvironment(Boolean stagingEnvironment) {
        this.stagingEnvironment = stagingEnvironment;
    }

    public boolean isShowToast() {
        return showToast;
    }

    private void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    private void setPushSetting(boolean pushSetting) {
        this.pushSetting = pushSetting;
    }

    public boolean isNewsletter() {
        return newsletter;
    }


    private void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }


    /**
     * Each code equals the constant's position plus one, which parseGender relies on when it
     * indexes values() with the code minus 1; reordering the constants changes that mapping.
     */
    public enum Gender {
        MALE(1),
        FEMALE(2),
        UNKNOWN(3);
        private final int code;

        Gender(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
