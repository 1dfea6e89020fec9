package il.co.calrivia.config;

/**
 * Fixed values of the base framework.
 */
public final class Constants {

    /**
     * Media server used while the general declaration names none (AppConfig.getMediaServer):
     * empty, so that image paths stay as the server sent them.
     */
    public static final String DEFAULT_MEDIA_SERVER = "";

    private Constants() {
    }
}
