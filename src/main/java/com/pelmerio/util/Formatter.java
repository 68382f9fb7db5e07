/*
 * Formats numeric text with fixed decimals and chosen separators, by default two decimals, a comma
 * for decimals and a dot for thousands.
 */
package com.pelmerio.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Formatter {
    /**
     * Public and not final, so changing these alters every later call of the one-argument
     * formatNumber.
     */
    public static int DECIMALS = 2;
    public static String BRL_DECIMAL_SYMBOL = ",";
    public static String BRL_THOUSANDS_SYMBOL = ".";

    public static String formatNumber(String value, int decimals, String decimal_symbol, String thousands_symbol) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(decimal_symbol.charAt(0));
        dfs.setGroupingSeparator(thousands_symbol.charAt(0));

        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(dfs);
        df.setMinimumFractionDigits(decimals);
        df.setMaximumFractionDigits(decimals);

        // All but digits and dots is dropped, so "1,5" reads as 15 and "-3" as 3; text left empty
        // makes parseDouble throw NumberFormatException.
        value = value.replaceAll("[^0-9.]+", "");

        return df.format(Double.parseDouble(value));
    }

    public static String formatNumber(String value) {
        return formatNumber(value, DECIMALS, BRL_DECIMAL_SYMBOL, BRL_THOUSANDS_SYMBOL);
    }
}
