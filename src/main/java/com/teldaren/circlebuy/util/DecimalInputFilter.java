/*
 * Checks each edit against a regular expression that the text as a whole must match.
 */
package com.teldaren.circlebuy.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps an amount input a decimal number with at most the given digits before the point and two after it.
 */
public class DecimalInputFilter implements InputFilter {

    private Pattern pattern;

    public DecimalInputFilter(int digits) {
        // Matches, for example, "", "12", "12.", "12.3", "12.34" and even "."; a third decimal
        // place or more than the given digits before the point fails.
        pattern = Pattern.compile("\\d{0," + digits + "}(\\.\\d{0,2})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: what comes before the replaced range,
        // then the new input, then what comes after.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // null keeps the edit as typed; "" throws the input away, so "12.34" followed by "5" stays
        // "12.34".
        return pattern.matcher(result).matches() ? null : "";
    }
}
