/*
 * replaceEmoji hands back the very CharSequence it was given, with no spans added.
 */
package org.calnelor.messenger;

import android.graphics.Paint;

/**
 * Emoji in text: the system's emoji font draws them, so the text stays as it is.
 */
public class Emoji {

    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        return cs;
    }
}
