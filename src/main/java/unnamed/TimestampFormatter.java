package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Picks the date format for a timestamp by how far back it lies: the time alone for today, the day
 * and month for this year, the full date before that. The format reads in the given time zone.
 */
public class TimestampFormatter {

    public static SimpleDateFormat formatTimestamp(TimeZone timeZone, long millis) {
        Calendar now = Calendar.getInstance(timeZone);
        Calendar then = Calendar.getInstance(timeZone);
        then.setTimeInMillis(millis);

        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "d MMM yyyy";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "d MMM, HH:mm";
        } else {
            pattern = "HH:mm";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }
}
