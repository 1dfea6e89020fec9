package il.co.calrivia.json;

import il.co.calrivia.model.ApiModel;
import il.co.calrivia.model.BaseItem;
import il.co.calrivia.interfaces.JsonParser;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.NumberParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient JSON readers: failures and missing values give defaultValue, and the runtime type of
 * defaultValue picks the conversion.
 */
public class JsonUtils {

    /**
     * get an item from {@link JSONArray} by index if {@link JSONArray} item doesn't exist return the default
     *
     * @param arr          {@link JSONArray}
     * @param index        index to fetch
     * @param defaultValue default value if value not found
     * @return the value after parsing
     */
    public static <T> T getArrayItem(JSONArray arr, int index, T defaultValue) {

        // A negative index passes this check, but arr.get throws; the error is logged and the
        // default returned.
        if (arr.length() > index) {
            try {
                return convertValue(arr.get(index), defaultValue);
            } catch (Exception e) {
                logError(e, "" + index);
            }
        }

        return defaultValue;
    }

    /**
     * convert object to be the same type as the destination object
     *
     * @param obj          object to convert
     * @param defaultValue the destination final object
     * @return converted value of 'obj' that represented as a item with the same type of 'defaultValue'
     * @throws JSONException
     */
    private static <T> T convertValue(Object obj, T defaultValue) throws JSONException {
        // defaultValue must not be null. Types are matched by simple name only.
        String objTypeName = obj.getClass().getSimpleName();
        String targetTypeName = defaultValue.getClass().getSimpleName();

        // An anonymous class, such as JSONObject.NULL in Android's org.json, has an empty simple
        // name, so JSON null yields the default.
        if (objTypeName == null || objTypeName.isEmpty()) {
            return defaultValue;
        } else if (!targetTypeName.equals(objTypeName)) {
            //need to be the same type

            if (defaultValue instanceof JSONObject && obj instanceof JSONArray) {
                obj = toJsonObject((JSONArray) obj);
            } else if (defaultValue instanceof Boolean) {
                // Only the text "1" becomes true: the string "true" or the number 2 give false.
                obj = obj.toString().equals("1");
            } else if (defaultValue instanceof String && NumberParser.isNumeric(obj.toString())) {
                obj = obj.toString();
            } else if (defaultValue instanceof JSONArray && obj instanceof JSONObject) {
                obj = toJsonArray((JSONObject) obj);
            } else {//if destination value is numeric value
                // Numeric targets are parsed from the text form; any other target type returns the
                // default.
                return convertType(defaultValue, obj);
            }
        }

        return (T) obj;
    }

    /**
     * get an item from {@link JSONObject} by index if {@link JSONObject} item doesn't exist return the default
     *
     * @param obj          {@link JSONObject}
     * @param key          key to fetch
     * @param defaultValue default value if value not found
     * @return the value after parsing
     */
    public static <T> T getItem(JSONObject obj, String key, T defaultValue) {

        if (obj.has(key)) {
            try {
                return convertValue(obj.get(key), defaultValue);
            } catch (Exception e) {
                logError(e, key);
            }
        }

        return defaultValue;
    }

    /**
     * get a String value from a JSONObject
     *
     * @param obj J SONObject
     * @param key key of the value to fetch
     * @return string value
     */
    public static String getString(JSONObject obj, String key, String defaultValue) {
        if (obj.has(key)) {
            try {

                // JSON null reads as "null" here, so it becomes "", not defaultValue.
                if (obj.getString(key).equals("null")) {
                    return "";
                } else {
                    return obj.getString(key);
                }

            } catch (Exception e) {
                try {
                    return convertValue(convertValue(obj.get(key), defaultValue), defaultValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * get an int value from a JSONObject
     *
     * @param obj J SONObject
     * @param key key of the value to fetch
     * @return integer value
     */
    public static int getInt(JSONObject obj, String key, int defaultValue) {
        if (obj.has(key)) {
            try {
                // getInt also accepts numeric strings; on failure a non-numeric value falls back
                // to defaultValue.
                return obj.getInt(key);
            } catch (Exception e) {

                try {
                    return convertValue(convertValue(obj.get(key), defaultValue), defaultValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * general logger for parsing errors
     *
     * @param e   Exception object raised by JSON parser
     * @param key the item key this Exception was thrown for
     */
    private static void logError(Exception e, String key) {
        Logger.logError("exception type:" + e.getClass().getSimpleName() + " message:" + e.getMessage() + " was thrown by " + key);
    }

    private static <T> T convertType(T defaultValue, Object obj) {
        if (NumberParser.isNumeric(obj.toString())) {
            if (defaultValue instanceof Integer) {
                return (T) NumberParser.parseInt("" + obj);
            } else if (defaultValue instanceof Double) {
                return (T) (Double) NumberParser.parseDouble("" + obj);
            } else if (defaultValue instanceof Long) {
                return (T) (Long) NumberParser.parseLong("" + obj);
            } else if (defaultValue instanceof Float) {
                return (T) NumberParser.parseFloat("" + obj);
            }
        }

        return defaultValue;
    }

    /**
     * cast {@link JSONObject} to {@link JSONArray}
     *
     * @param json {@link JSONObject} to cast
     * @return {@link JSONArray}
     * @throws JSONException
     */
    private static JSONArray toJsonArray(JSONObject json) throws JSONException {
        // Keys are dropped; values keep the order json.keys() returns.
        Iterator<String> iter = json.keys();
        JSONArray arr = new JSONArray();

        while (iter.hasNext()) {
            arr.put(json.get(iter.next()));
        }

        return arr;
    }

    /**
     * cast {@link JSONArray} to json object
     *
     * @param arr {@link JSONArray} to cast
     * @return {@link JSONObject}
     * @throws JSONException
     */
    private static JSONObject toJsonObject(JSONArray arr) throws JSONException {
        JSONObject json = new JSONObject();

        // Indexes become keys: [a, b] turns into {"0": a, "1": b}.
        for (int i = 0; i < arr.length(); i++) {
            json.put("" + i, arr.get(i));
        }

        return json;
    }

    /**
     * convert {@link JSONObject} to collection
     *
     * @param example example to know witch type to return
     * @return {@link List<T>} result after conversion
     */
    public static <T> List<T> getList(JSONObject json, T example) {
        List<T> collection = new ArrayList<T>();
        String key;
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            key = iter.next();
            Object item = getItem(json, key, example);
            // Reference check: any value that failed or was missing is example itself and is
            // skipped, as is a value that happens to be the same instance.
            if (item != example) {
                collection.add((T) item);
            }
        }

        return collection;
    }

    public static HashMap<String, String> getStringMap(JSONObject json) {
        Logger.flush();

        HashMap<String, String> result = new HashMap<>();
        Iterator<String> iter = json.keys();
        String key;

        while (iter.hasNext()) {
            key = iter.next();
            // JSON null becomes "" through getString.
            result.put(key, JsonUtils.getString(json, key, emptyString()));
        }

        return result;
    }

    public static String emptyString() {
        return "";
    }

    public static JSONArray newJsonArray() {
        return new JSONArray();
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static List<? extends ApiModel> getObjectList(JSONObject json, JsonParser jsonParser) {

        List result = new ArrayList<>();
        Iterator<String> iter = json.keys();
        String key;

        while (iter.hasNext()) {
            key = iter.next();
            // An array is turned into an object keyed by index; other non-objects reach the parser
            // as an empty JSONObject.
            result.add(jsonParser.parse(getItem(json, key, new JSONObject())));
        }

        return result;
    }

    public static List<? extends ApiModel> getArrayObjectList(JSONArray json, JsonParser jsonParser) {

        List result = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            result.add(jsonParser.parse(getArrayItem(json, i, new JSONObject())));
        }

        return result;
    }

    public static List<String> getStringList(JSONArray obj) {

        List<String> result = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            // Numbers become their text; booleans, objects and arrays become "".
            result.add(getArrayItem(obj, i, ""));
        }

        return result;
    }

    public static List<? extends ApiModel> getSortedObjectList(JSONObject json, BaseItem baseItem) {
        List result = getObjectList(json, (JsonParser) baseItem);
        // baseItem must implement JsonParser and parsed items must be Comparable, else a
        // ClassCastException is thrown.
        Collections.sort(result);
        return result;
    }

    public static List<? extends ApiModel> getSortedArrayObjectList(JSONArray json, BaseItem baseItem) {
        List result = getArrayObjectList(json, (JsonParser) baseItem);
        Collections.sort(result);
        return result;
    }

    public static HashMap<String, List<String>> getStringListMap(JSONObject json) {

        HashMap<String, List<String>> result = new HashMap<>();
        Iterator<String> iter = json.keys();
        String key;

        while (iter.hasNext()) {
            key = iter.next();
            // An object value becomes an array of its values; other non-array values give an empty
            // list.
            result.put(key, getStringList(getItem(json, key, new JSONArray())));
        }

        return result;
    }

    public static HashMap<String, ? extends ApiModel> getObjectMap(JSONObject json, JsonParser parser) {

        HashMap result = new HashMap<>();
        Iterator<String> iter = json.keys();
        String key;

        while (iter.hasNext()) {
            key = iter.next();
            result.put(key, parser.parse(getItem(json, key, new JSONObject())));
        }

        return result;
    }

    public static JSONObject parseObject(String data) {
        JSONObject result;
        try {
            // Malformed or null text yields an empty object, never null.
            result = new JSONObject(data);
        } catch (Exception e) {
            result = newJsonObject();
        }

        return result;
    }

    public static List<String> getStringListByKey(JSONObject json, String key) {
        try {
            // A missing key or non-array value gives an empty list after printing the trace.
            return getStringList(json.getJSONArray(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }
}
