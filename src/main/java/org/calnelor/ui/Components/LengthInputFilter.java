/*
 * Limits a text field to a maximum length through the platform's length filter and shows a short
 * toast each time input has to be cut.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Keeps a text within a maximum length; input past it is cut, and the toast text, when given,
 * says why.
 */
public class LengthInputFilter extends InputFilter.LengthFilter {
    private final Context context;
    private final String lengthToast;

    public LengthInputFilter(Context context, int max, String lengthToast) {
        super(max);
        this.context = context;
        this.lengthToast = lengthToast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The parent returns null when the edit fits and is kept whole, and a shortened or empty
        // text when it must be cut. Example, max 5 with "abcd" present: typing "xy" gives "x";
        // with "abcde" present it gives "".
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // The toast fires on every cut, and never when the toast text is null or empty.
        if (result != null && !TextUtils.isEmpty(lengthToast)) {
            Toast.makeText(context, lengthToast, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
