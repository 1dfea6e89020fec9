package il.co.calrivia.model;

import android.content.Context;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.managers.PopupQueue;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Parses the splash data and, during parsing, passes on the popup cache keys the server lists in
 * "remove_pupups_cacheArr".
 */
public class SplashResponse extends BaseResponse {
    private String splashBackground;
    private List<String> removePopupsCache;

    @Override
    protected void parseData(JSONObject response) {
        splashBackground = JsonUtils.getItem(response, "splash_background_base64", JsonUtils.emptyString());
        removePopupsCache = JsonUtils.getList(JsonUtils.getItem(response
                , "remove_pupups_cacheArr", new JSONObject()), JsonUtils.emptyString());
        // Runs inside parseData, so removePopupsCache must be assigned first, as on the line
        // above.
        removeCachedPopups();
    }

    public String getSplashBackground() {
        return splashBackground;
    }

    private List<String> getRemovePopupsCache() {
        return removePopupsCache;
    }

    private void removeCachedPopups() {
        String TAG = PopupQueue.class.getName();
        // The stored marks (a copy of the keys, since matching ones are removed on the way).
        Set<String> cache = BaseApplication.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE).getAll().keySet();
        if(cache != null) {
            for (String key : cache) {
                // Keys match on the text before the first underscore. For example, a cached
                // "12_shown" matches a listed "12". Each matching key is passed to removeValue
                // under the PopupQueue tag.
                if (getRemovePopupsCache().contains(key.split("_")[0])) {
                    BaseApplication.getInstance().removeValue(TAG, key);
                }
            }
        }
    }

}
