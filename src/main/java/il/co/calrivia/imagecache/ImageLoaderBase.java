/*
 * Holds one ImageCache, created from a config in start, and forwards pause, resume, stop and
 * destroy to it whenever one exists. LifecycleTask runs one of these calls on a background thread,
 * chosen by an integer code; start uses it to resume the new cache. destroy clears the cache, so
 * later lifecycle calls do nothing until start runs again.
 */
package il.co.calrivia.imagecache;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import il.co.calrivia.ui.PreferenceCache;

/**
 * Base for image loaders: holds an {@link ImageCache} and runs its lifecycle calls
 * (resume, pause, stop, destroy) on a background thread.
 */
public abstract class ImageLoaderBase {

    private static final String TAG = "g";

    private final Object lock = new Object();

    final Resources resources;
    private boolean loaded = false;

    // Fetcher
    private ImageCache fetcher;
    private ImageCache.ImageCacheConfig fetcherOptions;

    private boolean enabled = true;
    private boolean cancelled = false;

    private final Context context;
    private final PreferenceCache storage;

    ImageLoaderBase(Context context) {
        this.resources = context.getResources();
        this.context = context;
        this.storage = new PreferenceCache(context);
    }

    public void start(ImageCache.ImageCacheConfig fetcherOptions) {
        this.fetcherOptions = fetcherOptions;
        fetcher = ImageCache.create(this.fetcherOptions);
        // Code 1 makes the background task resume the newly created cache.
        new LifecycleTask().execute(1);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void resume() {
        if (fetcher != null) {
            fetcher.resume();
        }
    }

    void pause() {
        if (fetcher != null) {
            fetcher.pause();
        }
    }

    void stop() {
        if (fetcher != null) {
            fetcher.stop();
        }
    }

    void destroy() {
        if (fetcher != null) {
            fetcher.destroy();
            // Clearing the reference makes every later lifecycle call skip until start creates a
            // new cache.
            fetcher = null;
        }
    }

    class LifecycleTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            // Codes are 0 pause, 1 resume, 2 stop and 3 destroy; any other value does nothing.
            switch (params[0]) {
                case 0:
                    ImageLoaderBase.this.pause();
                    break;
                case 1:
                    ImageLoaderBase.this.resume();
                    break;
                case 2:
                    ImageLoaderBase.this.stop();
                    break;
                case 3:
                    ImageLoaderBase.this.destroy();
                    break;
            }
            return null;
        }
    }

    public abstract static class LoadOptions{
    }
}
