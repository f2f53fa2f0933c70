package com.ellevia.asanmax.other;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a numeric field within [min, max]: an edit is refused when the text it would produce is
 * not a number or lies outside the range. Deleting is always allowed, so the field can be
 * cleared. Example with (0, 100): typing "5" after "10" is refused (105), "." after "10" is kept.
 */
public class InputFilterMinMax implements InputFilter {

    private double min;
    private double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max)
                return null;
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
