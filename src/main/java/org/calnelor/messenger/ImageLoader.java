package org.calnelor.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Decodes cached image files into bitmaps and keeps them in memory by key ("key@filter").
 */
public class ImageLoader {
    private static volatile ImageLoader Instance;
    private final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Set<String> httpFileLoadTasks = Collections.synchronizedSet(new HashSet<>());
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

    /**
     * The bitmap for a location with a filter, from memory or else from its cached file; null
     * while the file is not there.
     */
    public Bitmap getImage(ImageLocation location, String filter) {
        if (location == null) {
            return null;
        }
        String key = location.getKey() + (filter != null ? "@" + filter : "");
        Bitmap bitmap = memCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = location.path != null ? new File(location.path) : FileLoader.getPathToAttach(location.location, true);
        if (!file.exists()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            memCache.put(key, bitmap);
        }
        return bitmap;
    }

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
        if (url == null || !httpFileLoadTasks.add(url)) {
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            File dir = mediaDir != null ? mediaDir : checkMediaPaths();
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
            httpFileLoadTasks.remove(url);
            boolean loaded = ok;
            NotificationCenter.getInstance(currentAccount).postNotificationName(loaded ? NotificationCenter.httpFileDidLoad : NotificationCenter.httpFileDidFailedLoad, url, file.getAbsolutePath());
        });
    }
}
