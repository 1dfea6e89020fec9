package il.co.calrivia.maccabi_haifa;

/**
 * Resource values under the names the app's custom views read them by (aliases of the generated R).
 */
public final class AppResources {

    public static final class AspectRatioStyleable {
        /** Holds one attribute, the height/width ratio, at index 0. */
        public static final int[] AspectRationImageView = R.styleable.AspectRationImageView;
    }
}
