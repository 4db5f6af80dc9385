package org.calnelor.ui.Components;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the screen.
 */
public class Bulletin {
    private final Context context;
    private final CharSequence text;

    Bulletin(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
