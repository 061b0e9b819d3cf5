// Stand-in for the private org.ql.bundle library: lenient number parsing and decimal formatting.
package org.ql.bundle.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /** a / b rounded half-up to scale decimals. */
    public static double divide(int a, int b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number in the text, 0 when there is none. */
    public static float str2Float(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** The whole number in the text, 0 when there is none. */
    public static int str2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The number rounded half-up to scale decimals, e.g. ("4.25", 1) gives "4.3"; "0" fills in for no number. */
    public static String decimalProcessHalfUP2Str(String str, int scale) {
        BigDecimal number;
        try {
            number = new BigDecimal(str.trim());
        } catch (RuntimeException e) {
            number = BigDecimal.ZERO;
        }
        return number.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number with two decimals, e.g. "12" gives "12.00". */
    public static String str2Dot(String str) {
        return decimalProcessHalfUP2Str(str, 2);
    }
}
