package il.co.calrivia.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts how often it is cached and may recycle its
 * bitmap once it is no longer referenced.
 */
class CountingBitmapDrawable extends BitmapDrawable {

    // Reference counters
    private int pinCount;
    private int refCount;
    private boolean recycleWhenUnused;


    /**
     * Notifies the drawable that it is now cached. When it is no longer cached,
     * call setCached(false). When there are no references left, its bitmap
     * may be recycled if it is still valid.
     *
     * @param isCached whether the drawable is now cached
     */
    public void setCached(boolean isCached) {

        Logger.log("CountingBitmapDrawable", "setIsCached -> " + isCached);
        // Keep track of nested calls to this method using a counter
        synchronized (this) {
            if (isCached) {
                // Calls must pair: each true needs a matching false, or the count never returns to
                // zero.
                refCount++;
            } else {
                refCount--;
            }
        }

        // Called outside the counter lock, since recycleIfUnused takes the same lock itself.
        recycleIfUnused();
    }

    /**
     * Recycles this drawable's bitmap if it is no longer referenced and recycling is allowed.
     */
    private synchronized void recycleIfUnused() {
        // Needs no remaining references or pins and recycling enabled. The <= also treats a count
        // driven below zero as unused.
        if (refCount <= 0 && pinCount <= 0 && recycleWhenUnused) {
            // Skips bitmaps that are missing or already recycled.
            if (hasValidBitmap()) {
                getBitmap().recycle();
            }
        }
    }


    /**
     * Checks if this drawable has a valid, non-recycled bitmap.
     *
     * @return Whether or not this drawable's bitmap is valid.
     */
    private synchronized boolean hasValidBitmap() {
        Logger.log("CountingBitmapDrawable", "hasValidBitmap  ");
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
