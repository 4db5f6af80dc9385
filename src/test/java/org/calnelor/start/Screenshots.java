/*
 * Renders a laid-out view into an ARGB bitmap, writes it as a PNG, then counts the distinct pixel
 * values so callers can spot an empty capture.
 */
package org.calnelor.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/** Draws a window's decor view into a bitmap (needs @GraphicsMode(NATIVE)) and saves a PNG. */
final class Screenshots {
    private Screenshots() {}

    /** Saves the PNG and returns how many distinct colours it has (1 = blank). */
    static int save(View root, File png) throws IOException {
        // A zero width or height cannot make a bitmap; failing here names the real cause, which is
        // a view that was never laid out.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            throw new IllegalStateException("decor view not laid out");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        File dir = png.getAbsoluteFile().getParentFile();
        // Missing parent directories are created, and a failure is reported here instead of
        // surfacing later from the FileOutputStream.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compression failed");
            }
        }
        // One int per pixel: a 720 x 1280 view gives 921,600 entries, and the set keeps each ARGB
        // value only once.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int p : pixels) {
            colours.add(p);
        }
        return colours.size();
    }
}
