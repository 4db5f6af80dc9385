/*
 * Instances come only from the static factories, which set either location (a server file) or path
 * (a document's file in the cache). getKey returns the location key when there is one, and
 * ImageLoader caches and waits on that key. Every factory returns null for null input, and
 * getImage returns null for a null location, so callers can pass results straight to the loader.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLMicroApp;
import org.calnelor.yknet.TLRPC;

/**
 * Where an image comes from: a file location on the server (kept in the file cache once
 * loaded) or a path.
 */
public class ImageLocation {
    public TLRPC.FileLocation location;
    public String path;

    public static ImageLocation getForUser(TLRPC.User user, int type) {
        if (user == null || user.photo == null) {
            return null;
        }
        // Type 0 picks the big photo; any other value picks the small one.
        return getForLocal(type == 0 ? user.photo.photo_big : user.photo.photo_small);
    }

    public static ImageLocation getForLocal(TLRPC.FileLocation location) {
        if (location == null) {
            return null;
        }
        ImageLocation imageLocation = new ImageLocation();
        imageLocation.location = location;
        return imageLocation;
    }

    public static ImageLocation getForMicroApp(TLMicroApp.MicroApp app, int type) {
        // A photo of any other type yields null, the same as having no app.
        if (app == null || !(app.photo instanceof TLMicroApp.AppPhoto)) {
            return null;
        }
        TLMicroApp.AppPhoto photo = (TLMicroApp.AppPhoto) app.photo;
        return getForLocal(type == 0 ? photo.photo_big : photo.photo_small);
    }

    public String getKey() {
        if (location != null) {
            // For example, volume_id 100 and local_id 5 give the key "100_5".
            return location.volume_id + "_" + location.local_id;
        }
        return path;
    }

    /** A document's file, kept in the file cache once loaded. */
    public static ImageLocation getForDocument(TLRPC.Document document) {
        if (document == null) {
            return null;
        }
        ImageLocation imageLocation = new ImageLocation();
        // Only the cache path is kept, so ImageLoader decodes the file when it is present but
        // never fetches it, because fetching needs a null path.
        imageLocation.path = FileLoader.getPathToAttach(document, true).getAbsolutePath();
        return imageLocation;
    }

    /** A thumb of a document. */
    public static ImageLocation getForDocument(TLRPC.PhotoSize photoSize, TLRPC.Document document) {
        // The document is not used; only the thumb's own location counts.
        return photoSize == null ? null : getForLocal(photoSize.location);
    }

    /** A size of a photo (the photo is its parent). */
    public static ImageLocation getForObject(TLRPC.PhotoSize photoSize, org.calnelor.yknet.TLObject parentObject) {
        return photoSize == null ? null : getForLocal(photoSize.location);
    }
}
