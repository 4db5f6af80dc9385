/*
 * Fits image dimensions to a width and returns {width, height}, or null if any input is not
 * positive or the height overflows an int. fitWithinWidth only ever shrinks an image, while
 * fitRatioWithinWidth always scales it to the container width, enlarging it if needed. Heights are
 * rounded to the nearest pixel and are at least 1.
 */
package org.calnelor.ui.views;

final class MarkdownImageSizing {
    private MarkdownImageSizing() {
    }

    static int[] fitWithinWidth(int sourceWidth, int sourceHeight, int maxWidth) {
        if (sourceWidth <= 0 || sourceHeight <= 0 || maxWidth <= 0) {
            return null;
        }
        int targetWidth = Math.min(sourceWidth, maxWidth);
        if (targetWidth == sourceWidth) {
            return new int[]{sourceWidth, sourceHeight};
        }
        // Long arithmetic avoids overflow, and adding half the divisor rounds to nearest: 1000x333
        // at width 600 gives (199800+500)/1000 = 200.
        long scaledHeight = ((long) sourceHeight * targetWidth + sourceWidth / 2) / sourceWidth;
        if (scaledHeight > Integer.MAX_VALUE) {
            return null;
        }
        return new int[]{targetWidth, (int) Math.max(1, scaledHeight)};
    }

    static int[] fitRatioWithinWidth(int sourceWidth, int sourceHeight, int containerWidth) {
        if (sourceWidth <= 0 || sourceHeight <= 0 || containerWidth <= 0) {
            return null;
        }
        long scaledHeight = ((long) sourceHeight * containerWidth + sourceWidth / 2) / sourceWidth;
        if (scaledHeight > Integer.MAX_VALUE) {
            return null;
        }
        return new int[]{containerWidth, (int) Math.max(1, scaledHeight)};
    }
}
