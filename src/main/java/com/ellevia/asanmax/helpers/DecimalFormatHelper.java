package com.ellevia.asanmax.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats quantities and amounts for display: up to four decimals, no trailing zeros, a dot as
 * decimal separator and no grouping, so the text can also be put into an input field and read
 * back with Double.parseDouble. Example: 1234.5 gives "1234.5", 2.0 gives "2".
 */
public class DecimalFormatHelper {

    public static String format(double value) {
        DecimalFormat df = new DecimalFormat("###0.####", new DecimalFormatSymbols(Locale.US));
        return df.format(value);
    }
}
