/*
 * Builds bulletins that show one line of text on a coloured strip. Instance methods work through
 * the fragment given to of() and attach to its activity's content frame, so that activity must
 * exist; canShowBulletin checks this first. The static save-to-gallery method takes its own frame
 * and colours. The mute and removal helpers pick a localized string and go through
 * createErrorBulletin, and nothing appears until the caller calls show() on the result.
 */
package org.calnelor.ui.Components;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.ui.ActionBar.BaseFragment;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;

/**
 * Makes the bulletins screens show.
 */
public final class BulletinFactory {
    private final BaseFragment fragment;

    private BulletinFactory(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static BulletinFactory of(BaseFragment fragment) {
        return new BulletinFactory(fragment);
    }

    /** An error note over the screen's content. */
    public Bulletin createErrorBulletin(CharSequence errorMessage) {
        // android.R.id.content is the activity's root content frame, so the note lies over the
        // whole screen rather than inside the fragment's own view.
        FrameLayout content = fragment.getParentActivity().findViewById(android.R.id.content);
        // A nearly opaque dark grey strip with white text.
        return createTextBulletin(content, errorMessage, 0xf9222222, 0xffffffff);
    }

    /** Tells that a photo (or a video) was saved to the gallery. */
    public static Bulletin createSaveToGalleryBulletin(FrameLayout containerLayout, boolean video, int backgroundColor, int textColor) {
        return createTextBulletin(containerLayout, LocaleController.getString(video ? "VideoSavedHint" : "PhotoSavedHint", video ? R.string.VideoSavedHint : R.string.PhotoSavedHint), backgroundColor, textColor);
    }

    private static Bulletin createTextBulletin(FrameLayout containerLayout, CharSequence message, int backgroundColor, int textColor) {
        TextView text = new TextView(containerLayout.getContext());
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setTextColor(textColor);
        text.setBackgroundColor(backgroundColor);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp at the sides and 12dp above and below the text, all turned into pixels for the
        // current screen density.
        text.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        return new Bulletin(containerLayout, text);
    }

    /** Whether the screen is showing, so that a bulletin has somewhere to show. */
    public static boolean canShowBulletin(BaseFragment fragment) {
        return fragment != null && fragment.getParentActivity() != null && fragment.getFragmentView() != null;
    }

    /** Tells that a chat was muted (setting 3) or unmuted (4). */
    public static Bulletin createMuteBulletin(BaseFragment fragment, int setting) {
        // Only setting 3 counts as muted; every other value gets the unmuted text.
        boolean muted = setting == 3;
        return of(fragment).createErrorBulletin(LocaleController.getString(muted ? "NotificationsMutedHint" : "NotificationsUnmutedHint",
                muted ? R.string.NotificationsMutedHint : R.string.NotificationsUnmutedHint));
    }

    /** Tells that a user was removed from a chat. */
    public static Bulletin createRemoveFromChatBulletin(BaseFragment fragment, org.calnelor.yknet.TLRPC.User user, String chatName) {
        // The user's display name and the chat name fill the two slots of the localized format
        // string.
        return of(fragment).createErrorBulletin(LocaleController.formatString("UserRemovedFromChatHint", R.string.UserRemovedFromChatHint,
                org.calnelor.messenger.UserObject.getUserName(user), chatName));
    }
}
