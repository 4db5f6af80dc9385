/*
 * Static helpers, all overloads of m told apart by their parameter types, each perform one
 * platform call from Android 9 or 10. They build an audio playback capture configuration builder
 * or a magnifier, set a window's display cutout mode, or set a cursor drawable, a scrollbar thumb
 * drawable or gesture exclusion rects on the project's views. The two no-argument variants do
 * nothing.
 */
package org.calnelor.utils;

import android.graphics.drawable.Drawable;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.view.View;
import android.widget.Magnifier;
import java.util.List;
import org.calnelor.ui.Components.EditTextBoldCursor;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.VideoTimelinePlayView;

public final class ImageUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ AudioPlaybackCaptureConfiguration.Builder m(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }

    public static /* synthetic */ Magnifier m(View view) {
        return new Magnifier(view);
    }

    /**
     * i is stored as is, so it has to be one of the layout params' cutout mode constants.
     */
    public static /* synthetic */ void m(android.view.WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static /* synthetic */ void m(EditTextBoldCursor editTextBoldCursor, Drawable drawable) {
        editTextBoldCursor.setTextCursorDrawable(drawable);
    }

    public static /* synthetic */ void m(RecyclerListView recyclerListView, Drawable drawable) {
        recyclerListView.setVerticalScrollbarThumbDrawable(drawable);
    }

    public static /* synthetic */ void m(VideoTimelinePlayView videoTimelinePlayView, List list) {
        videoTimelinePlayView.setSystemGestureExclusionRects(list);
    }

    public static /* synthetic */ void m$1() {
    }
}
