package rh.rach.battery.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the store page's form, such as "March 5, 2018", always in English.
 */
public class DateUtils {
    private static final String storeDatePattern = "MMMM d, yyyy";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(storeDatePattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Midnight of that day, local time. A malformed date throws ParseException.
     */
    public static long parseDateToMillis(String date) throws ParseException {
        return new SimpleDateFormat(storeDatePattern, Locale.ENGLISH).parse(date).getTime();
    }
}
