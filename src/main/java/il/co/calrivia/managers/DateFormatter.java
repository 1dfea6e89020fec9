package il.co.calrivia.managers;

import android.content.Context;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.items.Language;
import il.co.calrivia.items.ServerTimeInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app shows them: in the server's time zone and language, with the clock
 * corrected by the server time of the general declaration. Until configure runs, the defaults are
 * those of the general declaration's parser (Hebrew, right to left, Asia/Jerusalem).
 */
public class DateFormatter extends BaseLifecycleHandler {

    private static DateFormatter instance;
    private static final Locale locale = new Locale("he", "IL");
    private static TimeZone timeZone = TimeZone.getTimeZone("Asia/Jerusalem");
    private static boolean rtl = true;
    /** Server clock minus device clock, in milliseconds. */
    private static long serverOffset;

    protected DateFormatter(BaseApplication app) {
        super(app);
    }

    public static DateFormatter getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new DateFormatter(app);
        }
        return instance;
    }

    @Override
    public void start() {
        instance = null;
    }

    /**
     * Takes the server time, the time zone and the first active language's direction from the
     * general declaration. The locale is not changed.
     */
    public void configure(ServerTimeInfo info) {
        if (info == null) {
            return;
        }
        serverOffset = info.getServerTime() - System.currentTimeMillis();
        timeZone = TimeZone.getTimeZone(info.getTimeZone());
        if (info.getLanguages() != null) {
            for (Language language : info.getLanguages()) {
                if (language.isActive()) {
                    rtl = language.getDirection() != Language.Direction.LTR;
                    break;
                }
            }
        }
    }

    public static Locale getLocale() {
        return locale;
    }

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isRtl() {
        return rtl;
    }

    /** The current time on the server's clock. */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis() + serverOffset;
    }

    public static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /** The time of day, e.g. 20:45. */
    public static String format(long millis) {
        return format(millis, "HH:mm");
    }

    /** The name of a month, 1 to 12. */
    public static String format(int month) {
        Calendar calendar = Calendar.getInstance(timeZone, locale);
        calendar.set(2000, month - 1, 1);
        SimpleDateFormat format = new SimpleDateFormat("LLLL", locale);
        format.setTimeZone(timeZone);
        return format.format(calendar.getTime());
    }

    public static String formatDate(long millis) {
        return format(millis, "d.M.yy");
    }

    public static String formatDayName(long millis) {
        return format(millis, "EEEE");
    }

    /** A span of time as hours:minutes:seconds, with the days in front when there are any. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
        return days > 0 ? days + ":" + time : time;
    }
}
