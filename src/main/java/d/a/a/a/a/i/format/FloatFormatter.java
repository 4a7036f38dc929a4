/*
 * Formats a float with at most two fraction digits and no trailing zeros, e.g. 3.0f gives "3".
 */
package d.a.a.a.a.i.format;

import java.text.DecimalFormat;

public class FloatFormatter {
    private static DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.##");
    }

    public static String format(float value) {
        return decimalFormat.format(value);
    }
}
