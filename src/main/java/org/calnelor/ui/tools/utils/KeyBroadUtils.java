/*
 * Toggles the soft keyboard from any Context, showing it when hidden and hiding it when shown.
 */
package org.calnelor.ui.tools.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyBroadUtils {

    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
