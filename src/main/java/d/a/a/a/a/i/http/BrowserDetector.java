/*
 * Maps a user-agent string to a code by case-sensitive substring checks in order, so a string with
 * both "chrome" and "safari" yields 3.
 */
package d.a.a.a.a.i.http;

public class BrowserDetector {
    public static int detectBrowser(String userAgent) {
        if (userAgent.indexOf("chrome") >= 0) {
            return 3;
        }
        if (userAgent.indexOf("firefox") >= 0) {
            return 1;
        }
        if (userAgent.indexOf("safari") >= 0) {
            return 2;
        }
        return 10;
    }
}
