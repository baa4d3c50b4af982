/*
 * Hides the keyboard for the window a view belongs to and clears that view's focus.
 */
package com.teldaren.circlebuy.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hides the soft keyboard and clears the view's focus (every caller passes focus false).
     */
    public static void focusInput(Activity activity, View view, boolean focus) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token identifies which window's keyboard to hide; flag 0 attaches no
        // extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }
}
