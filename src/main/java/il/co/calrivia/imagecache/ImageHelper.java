/*
 * Static helpers that put remote images and Base64 images into ImageViews through Glide, often
 * wrapped in round drawables, and that turn a View into a Base64 PNG string. Relative paths get a
 * server prefix before loading: baseUrl in the loadImage chain, the media server in loadBackground
 * and loadBackgroundCircular. The public loadImage overloads all end in the six-argument private
 * loadImage that calls Glide. The shared state is the lazily built ImageSizer, created once by
 * getCache and kept in a static field. View capture runs on an AsyncTask, and the Base64 result
 * comes back to a callback.
 */
package il.co.calrivia.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import org.apache.commons.lang3.StringUtils;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ui.FileUtils;
import il.co.calrivia.ui.NoOpHolder;
import il.co.calrivia.ui.ScreenUtils;

import java.io.ByteArrayOutputStream;

public class ImageHelper {

    /**
     * Prefix for paths without an http scheme; if it is null, Java string concatenation makes the
     * joined path start with "null".
     */
    public static String baseUrl;

    private static ImageSizer cache;

    /**
     * Called only from getCache when no cache exists; it gives half of the memory cache budget to
     * the cache and sizes it square to the longest screen side. start must come before setEnabled
     * because start is what creates the underlying ImageCache.
     */
    private static void initCache(Context context) {
        final ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig(context, "inManageCache");
        config.setMemoryCachePercent(0.5f);

        cache = new ImageSizer(context, getMaxScreenDimension(context));
        cache.start(config);
        cache.setEnabled(true);
    }

    public static int getMaxScreenDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Takes the longer side so the result does not depend on orientation, e.g. 1080x1920 gives
        // 1920.
        int maxWidth = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;

        Logger.log("width -> " + metrics.widthPixels + " height -> " + metrics.heightPixels);
        return maxWidth;
    }

    /**
     * The first call builds the cache, and later calls return the same instance kept in the static
     * field.
     */
    public static ImageSizer getCache(BaseApplication application) {
        if (cache == null) {
            il.co.calrivia.ui.Logger.log("imageFetcher is null");
            initCache(application);
        }
        return cache;
    }

    public static void loadImageWithDefaults(String path, ImageView iv) {
        // A dpSize of 0 and a null context skip the resize step, so only the image is applied.
        loadBackgroundWithSize(path, iv, 0, null);
    }

    public static void loadImage(String path, ImageView iv) {
        loadImage(path, iv, null);
    }

    private static void loadImage(String path, ImageView iv, NoOpHolder noOpHolder) {
        loadImage(path, iv, false, noOpHolder);
    }

    private static void loadImage(String path, ImageView iv, boolean isOffLine, NoOpHolder noOpHolder) {
        loadImage(path, iv, isOffLine, noOpHolder, null);
    }

    private static void loadImage(String path, ImageView iv, boolean isOffLine, NoOpHolder noOpHolder, ImageLoaderBase.LoadOptions options) {

        // An empty path loads nothing, and a null path throws here.
        if (!path.isEmpty()) {
            if (!(path.startsWith("https") || path.startsWith("http"))) {
                path = baseUrl + path;
                // When baseUrl is null the joined path begins with "null", and that text is
                // swapped for the media server from navigation state; this only happens while the
                // app is on top.
                if (isNullPath(path) && BaseApplication.getInstance().isAppOnTop(iv.getContext())) {
                    path = path.replace("null", BaseApplication.getInstance().getNavigationState().getMedia().getMediaServer());
                }
            }

            // The expiry value is computed and passed on, but the Glide call further down does not
            // read it.
            long date = parseExpiry(path);

            if (isOffLine && path instanceof String) {
                // Puts "_android" before the last extension, e.g. "img/a.png" becomes
                // "img/a_android.png"; a path with no dot becomes "path_android.".
                String finalPath = StringUtils.substringBeforeLast(path, ".") + "_android." + StringUtils.substringAfterLast(path, ".");
                loadImage(finalPath, iv, options, null, date, noOpHolder);
            } else {
                // Plain http URLs are upgraded to https before loading, but only on the online
                // branch.
                if (path.contains("http://"))
                    path = path.replace("http://", "https://");

                loadImage(path, iv, options, null, date, noOpHolder);
            }
        }
    }

    private static long parseExpiry(String path) {
        // Takes the text after the last '=', e.g. "a.png?exp=1700" gives 1700; a path with no '='
        // gives an empty string, so parsing fails, the error is logged, and 0 is returned.
        String expiry = StringUtils.substringAfterLast(path, "=");

        long date = 0;
        try {
            date = Long.parseLong(expiry);
        } catch (Exception exception) {
            FileUtils.logError(exception, il.co.calrivia.ui.Logger.getCallerTag());
        }
        return date;
    }

    private static boolean isNullPath(String path) {
        // Besides null or empty, it also matches paths built from a null baseUrl, since those
        // start with the text "null".
        return path == null || path.isEmpty() || path.startsWith("null");
    }

    private static void loadImage(String url, ImageView iv, ImageLoaderBase.LoadOptions options, View progressView, long date, NoOpHolder noOpHolder) {
        // A null view is skipped quietly. Glide center-crops into the view and keeps both source
        // and transformed data in its disk cache.
        if (!url.isEmpty() && iv != null) {
            Glide.with(iv.getContext()).load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }
    }

    public static void convertViewToBase64(View view, Base64Callback resultReceiver) {
        // Width and height are read when the call is made, so the view must already be laid out; a
        // zero size would give a zero scale factor.
        ImageHelper.convertViewToBase64(view, view.getWidth(), view.getHeight(), resultReceiver);
    }

    @SuppressWarnings("deprecation")
    private static void convertViewToBase64(View view, int width, int height, Base64Callback callback) {

        final View targetView = view;


        AsyncTask<Void, Void, String> encodeTask = new AsyncTask<Void, Void, String>() {

            Bitmap bitmap;

            @Override
            protected void onPreExecute() {

                // onPreExecute runs on the thread that calls execute, before the background step,
                // so the view's drawing cache is built there.
                targetView.setDrawingCacheEnabled(true);
                targetView.buildDrawingCache();
                Bitmap drawingCache = targetView.getDrawingCache();
                // Makes a mutable copy so the background step works on its own bitmap, which
                // scaleBitmap later recycles, rather than on the view's drawing cache.
                bitmap = drawingCache.copy(drawingCache.getConfig(), true);

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return encodeInBackground(voids);
            }

            @Override
            protected void onPostExecute(String output) {
                // onPostExecute runs on the main thread, so the callback gets the string there; a
                // null callback drops the result.
                notifyCompleted(output);
            }

            protected String encodeInBackground(Void... voids) {
                String result;
                result = encodeBitmapToBase64(bitmap, width, height);

                return result;
            }

            protected void notifyCompleted(String output) {
                if (callback != null) {
                    callback.onConvertedToBase64Completed(output);
                }
            }
        };


        encodeTask.execute();
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int currentBitmapWidth = bitmap.getWidth();
        int currentBitmapHeight = bitmap.getHeight();

        // The scale is set separately per axis, so aspect ratio is not kept, e.g. 200x100 into
        // 100x100 gives 0.5 across and 1.0 down.
        float scaleWidth = ((float) width) / currentBitmapWidth;
        float scaleHeight = ((float) height) / currentBitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, currentBitmapWidth, currentBitmapHeight, matrix, false);

        // The input is recycled after the scaled copy is made, so callers must not use the bitmap
        // they passed in.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return newBitmap;
    }

    private static String encodeBitmapToBase64(Bitmap bitmap, int width, int height) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // bitmap now refers to the scaled result; the captured copy has been recycled.
        bitmap = scaleBitmap(bitmap, width, height);

        // PNG is lossless and ignores the quality argument, so 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static Bitmap decodeBase64Bitmap(String base64String) {
        // A null or empty string returns null without decoding.
        if (base64String != null && !base64String.isEmpty())
            return decodeBase64(base64String);
        return null;
    }

    private static Bitmap decodeBase64(String base64Str) {
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64, and
        // decodeByteArray returns null when the bytes are not an image; loadBackgroundWithSize
        // relies on the throw.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public interface Base64Callback {
        void onConvertedToBase64Completed(String output);
    }

    public static void setThumbnail(ImageView imageView, Bitmap capture, int width, int height, Context context) {

        if (capture != null) {

            // A zero width or height falls back to the capture's own size, and the square side is
            // the smaller of the two, e.g. a 300x200 capture with 0,0 gives a 200x200 center crop.
            int sizeX = width != 0 ? width : capture.getWidth();
            int sizeY = height != 0 ? height : capture.getHeight();

            int size = Math.min(sizeX, sizeY);

            Bitmap bitmap = capture;
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);

            // The thumbnail is loaded from PNG bytes through Glide, and the circular result is set
            // as the view's background, not its image.
            Glide.with(context).load(bs.toByteArray())
                    .asBitmap()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            dr.setCircular(true);
                            // Because setResource is overridden, the target does not set an image
                            // source, so only the background changes.
                            imageView.setBackground(dr);
                        }
                    });
        }
    }


    /**
     * Same circular result as setThumbnail, but set as the image drawable and loaded straight from
     * the path.
     */
    private static void loadImageDrawable(final ImageView iv, String path) {
        if (!path.isEmpty()) {
            Glide.with(iv.getContext()).load(path)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(iv) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(iv.getContext().getResources(), bitmap);
                            dr.setCircular(true);
                            iv.setImageDrawable(dr);
                        }
                    });
        }

    }


    public static void loadBackgroundWithSize(String path, final ImageView iv, float dpSize, Context context) {

        if (path != null && !path.isEmpty()) {
            try {
                // Tries the path as Base64 first. If it decodes but gives no bitmap, nothing is
                // set, and there is no URL fallback.
                Bitmap b = decodeBase64Bitmap(path);
                if (b != null) {
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(iv.getContext().getResources(), b);
                    // A radius of half the larger side rounds the bitmap into a circle or an oval.
                    dr.setCornerRadius(Math.max(b.getWidth(), b.getHeight()) / 2.0f);
                    iv.setBackground(dr);
                }
            } catch (Exception ex) {
                // Invalid Base64 lands here, and the path is treated as a URL instead; paths on
                // this graph host get a circular image drawable, and all others go through
                // loadImage.
                if (path.contains("https://graph.facebook.com/")) {
                    loadImageDrawable(iv, path);
                } else {
                    loadImage(path, iv);
                }
            }

            if (dpSize != 0 && context != null) {
                // Converts dp to pixels for the current density, e.g. 40dp at density 2.0 gives
                // 80px. The view must already have layout params.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, context.getResources().getDisplayMetrics());

                iv.getLayoutParams().width = (int) px;
                iv.getLayoutParams().height = (int) px;
            }
        }

    }

    public static void loadBackground(final ImageView iv, String path, final boolean disabled) {
        if (!path.isEmpty()) {
            // Only paths with no "http" anywhere get the media server prefix.
            if (!(path.contains("http") || path.contains("https")))
                path = BaseApplication.getInstance().getNavigationState().getMedia().getMediaServer() + path;

            if (path.contains("http://"))
                path = path.replace("http://", "https://");

            Glide.with(iv.getContext()).load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(iv.getContext().getResources(), bitmap);
                            dr.setCircular(true);
                            if (disabled)
                                dr.setAlpha(128);
                            iv.setBackground(dr);

                        }
                    });
        }
    }

    public static void loadBackgroundScaled(final ImageView iv, String path, final int w, final int h) {
        if (!path.isEmpty()) {

            // Sizes are given in dp; a converted value of 0 means the view's current width or
            // height is used when the bitmap arrives.
            final int wPx = ScreenUtils.dpToPx(iv.getContext(), w);
            final int hPx = ScreenUtils.dpToPx(iv.getContext(), h);

            Glide.with(iv.getContext()).load(path)
                    .asBitmap()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(iv) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            // scaleBitmap recycles the copy it is given, so the delivered bitmap
                            // stays untouched and only the returned one is used after this.
                            bitmap = scaleBitmap(bitmap.copy(bitmap.getConfig(), true), wPx == 0 ? iv.getWidth() : wPx, hPx == 0 ? iv.getHeight() : hPx);

                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(iv.getContext().getResources(), bitmap);
                            drawable.setCircular(true);
                            iv.setBackground(drawable);

                        }
                    });
        }
    }

    public static void loadTintedImage(ImageView imageView, String uri, final int color) {

        Glide.with(imageView.getContext()).load(uri)
                .asBitmap()
                .into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // Makes a mutable copy so the tint is drawn on its own bitmap, and Glide's
                        // delivered bitmap stays unchanged for the normal state.
                        Bitmap tintedImage = bitmap.copy(bitmap.getConfig(), true);

                        Paint paint = new Paint();
                        // With SRC_IN, the filter keeps each source pixel's alpha and replaces its
                        // colour with color, so the copy is repainted in color inside the image's
                        // shape.
                        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                        paint.setColorFilter(filter);
                        Canvas canvas = new Canvas(tintedImage);
                        canvas.drawBitmap(tintedImage, 0, 0, paint);

                        StateListDrawable drawable =
                                new StateListDrawable();
                        // The pressed state is added first because StateListDrawable uses the
                        // first state set that matches, and the empty set added next matches any
                        // state.
                        drawable.addState(new int[]{android.R.attr.state_pressed},
                                new BitmapDrawable(imageView.getContext().getResources(), tintedImage));
                        drawable.addState(new int[]{},
                                new BitmapDrawable(imageView.getContext().getResources(), bitmap));
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    public static void loadBackgroundCircular(final ImageView iv, String path, final int strokeColor, final int strokeWidth) {
        // The media server prefix is always added, even to full URLs.
        path = BaseApplication.getInstance().getNavigationState().getMedia().getMediaServer() + path;


        Glide.with(iv.getContext()).load(path)
                .asBitmap()
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap bitmap) {

                        RoundedBitmapDrawable drawable;
                        // A strokeColor of 0 means no ring; otherwise it is read as a color
                        // resource id, not as a color value.
                        if (strokeColor != 0) {
                            drawable = RoundedBitmapDrawableFactory.create(iv.getContext().getResources()
                                    , makeCircularBitmap(bitmap, strokeColor, strokeWidth));
                        } else {
                            drawable = RoundedBitmapDrawableFactory.create(iv.getContext().getResources()
                                    , bitmap);
                        }
                        drawable.setCircular(true);
                        iv.setBackground(drawable);
                    }
                });
    }

    private static Bitmap makeCircularBitmap(Bitmap bitmap, int strokeColor, int strokeWidth) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int halfHeight = bitmapHeight / 2;
        int halfWidth = bitmapWidth / 2;
        int size = Math.min(halfHeight, halfWidth);

        // The output is 10px larger than the source in each dimension, e.g. 100x80 gives 110x90,
        // which leaves room for the ring.
        Bitmap output = Bitmap.createBitmap(bitmapWidth + 10, bitmapHeight + 10, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setStyle(Paint.Style.FILL);
        // The circle center is moved by 4 to match the 4px offset used when the bitmap is drawn;
        // for 100x80 that gives center (54,44) and radius 40.
        float centerX = halfWidth + 4;
        float centerY = halfHeight + 4;
        float radius = size;
        canvas.drawCircle(centerX, centerY, radius, paint);

        // SRC_IN keeps only the bitmap pixels that fall inside the filled circle drawn just
        // before.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 4.0f, 4.0f, paint);

        // Draw the outer stroke circle
        paint.setXfermode(null);
        // The xfermode is cleared so the ring draws normally. The stroke is centered on the same
        // circle, so half its width lies outside the clipped image.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BaseApplication.getInstance().getResources().getColor(strokeColor));
        // strokeWidth is taken in dp and turned into pixels.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth,
                BaseApplication.getInstance().getResources().getDisplayMetrics()));

        canvas.drawCircle(centerX, centerY, radius, paint);

        return output;
    }

}
