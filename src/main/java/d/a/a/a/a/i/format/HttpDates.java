/*
 * Produces timestamps from two shared SimpleDateFormat instances: a GMT stamp for HTTP Date and
 * Last-Modified headers, and a US-locale display stamp in the default time zone. Both methods are
 * synchronized because SimpleDateFormat keeps mutable state between calls.
 */
package d.a.a.a.a.i.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDates {
    private static SimpleDateFormat displayDateFormat;
    private static SimpleDateFormat httpDateFormat;

    static {
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.US);
    }

    public static synchronized String currentHttpDate() {
        return httpDateFormat.format(new Date());
    }

    public static synchronized String formatDisplayDate(Date date) {
        return displayDateFormat.format(date);
    }
}
