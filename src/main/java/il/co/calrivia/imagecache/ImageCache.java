package il.co.calrivia.imagecache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;

/**
 * The image loaders' cache: a memory cache of drawables sized as a share of the app's memory and
 * a folder in the app's cache directory. Its lifecycle calls run off the main thread
 * (ImageLoaderBase.LifecycleTask).
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final File diskCacheDir;

    private ImageCache(ImageCacheConfig config) {
        int maxKb = Math.round(config.memoryCachePercent * Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, maxKb)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap() == null ? 1 : Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
        diskCacheDir = config.diskCacheDir;
    }

    static ImageCache create(ImageCacheConfig config) {
        return new ImageCache(config);
    }

    /** Opens the disk cache folder. */
    void resume() {
        diskCacheDir.mkdirs();
    }

    /** Nothing is buffered for the disk, so there is nothing to flush. */
    void pause() {
    }

    /** Empties the memory cache. */
    void stop() {
        memoryCache.evictAll();
    }

    /** Empties the memory cache and deletes the files of the disk cache folder. */
    void destroy() {
        memoryCache.evictAll();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static class ImageCacheConfig {

        final File diskCacheDir;
        float memoryCachePercent = 0.25f;

        public ImageCacheConfig(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /** The share of the app's memory for the memory cache. */
        public void setMemoryCachePercent(float percent) {
            memoryCachePercent = percent;
        }
    }
}
