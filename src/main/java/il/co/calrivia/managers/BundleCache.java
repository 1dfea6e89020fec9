/*
 * A process-wide singleton map from string keys to Bundles, where each stored Bundle can be read
 * back once because take removes it as it returns it.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import java.util.HashMap;

public class BundleCache {

    private static BundleCache instance;
    private final HashMap<String,Bundle> bundles = new HashMap<>();

    public static BundleCache getInstance() {
        if(instance == null) {
            instance = new BundleCache();
        }

        return instance;
    }

    public void put(String key, Bundle bundle) {
        getBundles().put(key, bundle);
    }

    /**
     * Returns null when the key is absent, so a second take for the same key yields null.
     */
    public Bundle take(String key) {
        Bundle bundle = null;
        HashMap<String,Bundle> values = getBundles();
        if(!values .isEmpty()) {
            if(values.containsKey(key)) {
                bundle = values.get(key);
                values.remove(key);
            }
        }

        return bundle;
    }

    private HashMap<String,Bundle> getBundles() {
        return bundles;
    }

}
