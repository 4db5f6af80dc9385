/*
 * getImage first checks a 16 MB in-memory cache keyed by the location key plus an optional
 * "@filter", then decodes the file from its path or the file cache. On a miss with a receiver, it
 * registers the receiver under the location key and starts loadFile, which fetches the file in 128
 * KB parts and then tells every waiting receiver on the UI thread. Each receiver's fileDidLoad
 * calls getImage again to decode. HTTP downloads run separately on the global queue;
 * httpFileLoadTasks allows one download per URL, and a notification reports the result.
 */
package org.calnelor.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Decodes cached image files into bitmaps and keeps them in memory by key ("key@filter"); loads
 * server files that are not on this device.
 */
public class ImageLoader {
    private static volatile ImageLoader Instance;
    /**
     * The limit is in bytes because sizeOf counts each bitmap's byte count: a 512×512 ARGB_8888
     * bitmap counts 1 MB, so sixteen of them fit before the least recently used one is evicted.
     */
    private final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * In loadFile, a part shorter than this marks the end of the file.
     */
    private static final int FILE_PART_SIZE = 128 * 1024;
    /** Receivers waiting for a server file being loaded, by its location's key. */
    private final HashMap<String, ArrayList<ImageReceiver>> waitingReceivers = new HashMap<>();

    /**
     * Synchronized because loadHttpFile adds on the caller's thread and removes on the global
     * queue.
     */
    private final Set<String> httpFileLoadTasks = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile so the global queue sees a folder that checkMediaPaths set on another thread.
     */
    private volatile File mediaDir;

    public static ImageLoader getInstance() {
        if (Instance == null) {
            synchronized (ImageLoader.class) {
                if (Instance == null) {
                    Instance = new ImageLoader();
                }
            }
        }
        return Instance;
    }

    public Bitmap getImage(ImageLocation location, String filter) {
        return getImage(location, filter, null);
    }

    /**
     * The bitmap for a location with a filter, from memory or else from its cached file; null
     * while the file is not there. For a receiver, a server file not on this device is asked of
     * the server, written to its getPathToAttach path and then handed to the receiver.
     */
    public Bitmap getImage(ImageLocation location, String filter, ImageReceiver receiver) {
        if (location == null) {
            return null;
        }
        // For example, location key 5_7 with filter f is cached under 5_7@f, so each filter of a
        // file keeps its own bitmap, while waiting and fetching use the bare key.
        String key = location.getKey() + (filter != null ? "@" + filter : "");
        Bitmap bitmap = memCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // An explicit path takes precedence over the file-cache path of the server location.
        File file = location.path != null ? new File(location.path) : FileLoader.getPathToAttach(location.location, true);
        if (!file.exists()) {
            // Only server locations of type TL_fileLocation that have no path and come with a
            // receiver are fetched; every other miss just returns null until the file appears.
            if (receiver != null && location.path == null && location.location instanceof TLRPC.TL_fileLocation) {
                ArrayList<ImageReceiver> receivers = waitingReceivers.get(location.getKey());
                // The first receiver for a key starts the one fetch, later ones only join the
                // list, and a receiver already in the list is not added twice.
                if (receivers == null) {
                    waitingReceivers.put(location.getKey(), receivers = new ArrayList<>());
                    loadFile(location.location, location.getKey(), new ByteArrayOutputStream());
                }
                if (!receivers.contains(receiver)) {
                    receivers.add(receiver);
                }
            }
            return null;
        }
        // Only a successful decode is cached, so a file that fails to decode is tried again on the
        // next call.
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            memCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Asks the server for a file part by part (upload.getFile), writes it to its getPathToAttach
     * path and tells the receivers waiting for it, on the UI thread.
     */
    private void loadFile(TLRPC.FileLocation location, String key, ByteArrayOutputStream loaded) {
        TLRPC.TL_upload_getFile req = new TLRPC.TL_upload_getFile();
        req.location = new TLRPC.TL_inputFileLocation();
        req.location.volume_id = location.volume_id;
        req.location.local_id = location.local_id;
        // The offset is what has arrived so far: 0 for the first part, 131072 for the second, and
        // so on.
        req.offset = loaded.size();
        req.limit = FILE_PART_SIZE;
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.TL_upload_file) {
                byte[] bytes = ((TLRPC.TL_upload_file) response).bytes;
                loaded.write(bytes, 0, bytes.length);
                // A full part means more may follow, so the next part is requested with the same
                // buffer; a 300 KB file takes parts of 128, 128 and 44 KB and stops at the short
                // one.
                if (bytes.length == FILE_PART_SIZE) {
                    loadFile(location, key, loaded);
                    return;
                }
                File file = FileLoader.getPathToAttach(location, true);
                // Writing to a .temp file and renaming it afterwards keeps getImage's exists check
                // from seeing the file while it is being written.
                File temp = new File(file.getPath() + ".temp");
                try (OutputStream out = new FileOutputStream(temp)) {
                    loaded.writeTo(out);
                } catch (Exception e) {
                    FileLog.e(e);
                }
                temp.renameTo(file);
            }
            // Receivers are told whether or not a file arrived, and each one re-reads through
            // getImage, which returns null if the file is still missing. Removing the key lets a
            // later getImage start a new fetch.
            AndroidUtilities.runOnUIThread(() -> {
                for (ImageReceiver receiver : waitingReceivers.remove(key)) {
                    receiver.fileDidLoad(key);
                }
            });
        });
    }

    /**
     * Moves a cached bitmap to the new key without decoding again; newLocation and post are not
     * used, and nothing happens when oldKey is not cached.
     */
    public void replaceImageInCache(String oldKey, String newKey, ImageLocation newLocation, boolean post) {
        Bitmap bitmap = memCache.remove(oldKey);
        if (bitmap != null) {
            memCache.put(newKey, bitmap);
        }
    }

    /**
     * The folder that downloaded files are saved to: the app's own external pictures folder.
     */
    public File checkMediaPaths() {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal storage.
        File dir = ApplicationLoader.applicationContext.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        mediaDir = dir;
        return dir;
    }

    public boolean isLoadingHttpFile(String url) {
        return httpFileLoadTasks.contains(url);
    }

    /**
     * Downloads a file over HTTP into the media folder; httpFileDidLoad or httpFileDidFailedLoad
     * tells the account when it is done.
     */
    public void loadHttpFile(String url, String defaultExt, int currentAccount, boolean silent, Object parent, boolean post) {
        // Set.add returns false for a URL that is already loading, so a second call while the
        // first runs starts nothing.
        if (url == null || !httpFileLoadTasks.add(url)) {
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            File dir = mediaDir != null ? mediaDir : checkMediaPaths();
            // The name is the URL's MD5 plus the extension, so a repeated URL writes to the same
            // file and replaces it.
            String name = Utilities.MD5(url) + (defaultExt != null && defaultExt.length() > 0 ? "." + defaultExt : "");
            File file = new File(dir, name);
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    ok = true;
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            // The URL is released before notifying, so a listener may start the same download
            // again. The file path is sent on failure too.
            httpFileLoadTasks.remove(url);
            boolean loaded = ok;
            NotificationCenter.getInstance(currentAccount).postNotificationName(loaded ? NotificationCenter.httpFileDidLoad : NotificationCenter.httpFileDidFailedLoad, url, file.getAbsolutePath());
        });
    }
}
