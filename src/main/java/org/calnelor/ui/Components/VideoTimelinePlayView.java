/*
 * A View with no drawing, measuring or state of its own. Its only constructor passes the context
 * to View.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.view.View;

/**
 * The timeline a video is trimmed on. Only the build's API wrappers name it (to keep the system's
 * edge gestures off it); no screen of this version shows it.
 */
public class VideoTimelinePlayView extends View {
    public VideoTimelinePlayView(Context context) {
        super(context);
    }
}
