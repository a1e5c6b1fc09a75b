package cn.velnorex.mobile.carservice.util;

import java.math.BigDecimal;

/** Exact decimal arithmetic for prices and amounts. */
public class ArithUtil {

    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal text, so 0.1 + 0.2 yields 0.3, not
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** The product of two number texts; a blank or null text counts as 0. */
    public static double mul(String v1, String v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /** The value rounded half up to scale decimals. */
    public static double round(double value, int scale) {
        // Going through the text keeps 2.345 as written, so round(2.345, 2) gives 2.35.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The value with exactly digits decimals, zeros padded ("37.50"). */
    public static String formatFractionDigits(double value, int digits) {
        return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(String v) {
        // Blank counts as 0. Any other non-numeric text throws NumberFormatException.
        return StringUtil.isBlank(v) ? BigDecimal.ZERO : new BigDecimal(v.trim());
    }
}
