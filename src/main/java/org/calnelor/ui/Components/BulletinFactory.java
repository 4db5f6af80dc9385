package org.calnelor.ui.Components;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;

/**
 * Makes the bulletins screens show.
 */
public final class BulletinFactory {

    /** Tells that a photo (or a video) was saved to the gallery. */
    public static Bulletin createSaveToGalleryBulletin(FrameLayout containerLayout, boolean video, int backgroundColor, int textColor) {
        TextView text = new TextView(containerLayout.getContext());
        text.setText(LocaleController.getString(video ? "VideoSavedHint" : "PhotoSavedHint", video ? R.string.VideoSavedHint : R.string.PhotoSavedHint));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setTextColor(textColor);
        text.setBackgroundColor(backgroundColor);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        return new Bulletin(containerLayout, text);
    }
}
