/*
 * Reads display facts from a Context. getDisplayMetrics picks the display by API level and fills
 * metrics with getRealMetrics, so the size includes system decoration areas. getThemeMode maps the
 * night-mode bits of the current configuration to 2 or 1.
 */
package app.fingerprint.core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;

        DisplayManager displayManager = (DisplayManager)
                context.getSystemService(Context.DISPLAY_SERVICE);
        Display display;
        // From API 30 the display with id 0, the default display, is looked up through
        // DisplayManager instead of WindowManager.getDefaultDisplay.
        if (sdkInt >= 30) {
            display = null;
            for (Display d : displayManager.getDisplays()) {
                if (d.getDisplayId() == 0) {
                    display = d;
                    break;
                }
            }
        } else {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        display.getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    // Returns 2 in night mode, 1 otherwise
    public static int getThemeMode(Context context) {
        // Masking keeps only the night bits, so an undefined night state also yields 1.
        int mode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return (mode == Configuration.UI_MODE_NIGHT_YES) ? 2 : 1;
    }

}
