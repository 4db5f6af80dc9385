/*
 * Saves the yid to the "ykrisk" preferences under "yid", the entry FingerManager.init reads when
 * FingerState.token is empty.
 */
package app.fingerprint.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class YidStore {

    public static void save(Context context, String yid) {
        SharedPreferences sp = context.getSharedPreferences("ykrisk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("yid", yid);
        // apply writes to disk asynchronously, and the new value is readable at once.
        editor.apply();
    }

}
