package push.client;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A new SimpleDateFormat is made on every call because that class is not thread-safe.
 */
public class DateUtil {
    /**
     * Example output: "2024-01-31 09:05:07", using the default locale and time zone.
     */
    public static String defaultPattern = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime(){
        return formatCurrentTime(defaultPattern);
    }
    public static String formatCurrentTime(String pattern) {
        return formatTime(Calendar.getInstance(),pattern);
    }

    public static String formatTime(Calendar calendar,String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(calendar.getTime());
    }
}
