package il.co.calrivia.imagecache;

import android.content.Context;

import java.io.File;

/**
 * The image loaders' cache: a folder in the app's cache directory. Its lifecycle calls run off
 * the main thread (ImageLoaderBase.LifecycleTask).
 */
public class ImageCache {

    private final File diskCacheDir;

    private ImageCache(ImageCacheConfig config) {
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

    /** Nothing is held in memory, so there is nothing to release. */
    void stop() {
    }

    /** Deletes the files of the disk cache folder. */
    void destroy() {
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

        /**
         * The share of the app's memory for a memory cache. Images are held by Glide, so nothing
         * reads it.
         */
        public void setMemoryCachePercent(float percent) {
            memoryCachePercent = percent;
        }
    }
}
