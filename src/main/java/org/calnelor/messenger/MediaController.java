/*
 * saveFile checks the source on the caller's thread, then copies it on the global queue into an
 * AIM folder inside the shared movies or pictures directory. The media scan and the callback run
 * only after a copy that threw nothing. SearchImage and PhotoEntry are plain holders for picked
 * items.
 */
package org.calnelor.messenger;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media on the device: saving a file to the gallery.
 */
public class MediaController {

    /**
     * Copies a file into the gallery's pictures (type 0) or movies (type 1) folder, lets the media
     * scanner know, then runs onSaved on the UI thread.
     */
    public static void saveFile(String fullPath, Context context, int type, String name, String mime, Runnable onSaved) {
        // A null or missing source returns at once, without calling onSaved.
        if (fullPath == null) {
            return;
        }
        File source = new File(fullPath);
        if (!source.exists()) {
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            // Any type other than 1 goes to pictures.
            File dir = new File(Environment.getExternalStoragePublicDirectory(type == 1 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), "AIM");
            dir.mkdirs();
            // A null name keeps the source's file name, and FileOutputStream replaces an existing
            // file of that name.
            File dest = new File(dir, name != null ? name : source.getName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                FileLog.e(e);
                // After a failed copy, neither the scan nor onSaved runs.
                return;
            }
            // A null mime array lets the scanner infer the type from the file extension.
            MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, mime != null ? new String[]{mime} : null, null);
            if (onSaved != null) {
                AndroidUtilities.runOnUIThread(onSaved);
            }
        });
    }

    /** An image picked for viewing: a web image by its link, or a document. */
    public static class SearchImage {
        public String imageUrl;
        public org.calnelor.yknet.TLRPC.Document document;
    }

    /** A picture of the gallery picked to send: its id there, its file, how it is turned and its size. */
    public static class PhotoEntry {
        public int imageId;
        public String path;
        public int orientation;
        public int width;
        public int height;

        public PhotoEntry(int imageId, String path, int orientation, int width, int height) {
            this.imageId = imageId;
            this.path = path;
            this.orientation = orientation;
            this.width = width;
            this.height = height;
        }
    }
}
