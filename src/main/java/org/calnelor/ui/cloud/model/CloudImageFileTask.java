/*
 * Loads a cloud image for a URL on Utilities.iOQueue, using a disk copy if one exists and
 * downloading otherwise. The cache file is the URL's last path segment plus ".jpg" inside
 * FileLoader.getDirectory(4). A downloaded image is rounded by ImageUtils with 3f, put in the
 * memory cache under the full URL and announced through NotificationCenter.cloudImageFileLoad on
 * the UI thread; the raw bytes are then written to disk. A disk hit is decoded in RGB_565 and
 * published the same way, with no rounding step. Failures are only printed, so no notification is
 * posted for them.
 */
package org.calnelor.ui.cloud.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.dormerex.http.RetrofitServiceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.LruCache;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.Utilities;
import org.calnelor.ui.tools.utils.CookieUtils;
import org.calnelor.ui.tools.utils.ImageUtils;

public class CloudImageFileTask {

    public String url;
    public LruCache<BitmapDrawable> memCache;

    public CloudImageFileTask(String url, LruCache<BitmapDrawable> memCache) {
        this.url = url;
        this.memCache = memCache;
    }

    public void execute() {
        Utilities.iOQueue.postRunnable(() -> {
            int lastSlashIndex = url.lastIndexOf('/');
            String target = url.substring(lastSlashIndex + 1);

            File cacheFile = new File(FileLoader.getDirectory(4), target + ".jpg");
            try {
                // Only whether the file exists is checked, so an existing file is always used
                // instead of downloading again.
                if (!cacheFile.exists()) {
                    OkHttpClient mClient = RetrofitServiceManager.getInstance().getOkHttpClient();
                    Request.Builder builder = new Request.Builder().url(url);
                    // The cookie header is only added when a non-empty "cookie" value is stored.
                    if (!TextUtils.isEmpty(CookieUtils.getCookie("cookie"))) {
                        builder.addHeader("cookie", CookieUtils.getCookie("cookie"));
                    }
                    Response execute = mClient.newCall(builder.build()).execute();
                    // An unsuccessful response or a null body leaves the cache, the disk and the
                    // listeners untouched.
                    if (execute.isSuccessful()) {
                        ResponseBody body = execute.body();
                        if (body != null) {
                            // The body is read once into memory so the same bytes can be decoded
                            // for display and then written to disk.
                            byte[] bytes = body.bytes();
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                            final Bitmap roundedBitmapWithShader = ImageUtils.INSTANCE.getRoundedBitmapWithShader(BitmapFactory.decodeStream(inputStream), 3f);
                            inputStream.close();
                            // The cache update and the notification both run on the UI thread, so
                            // this task only touches memCache from there.
                            AndroidUtilities.runOnUIThread(() -> {
                                BitmapDrawable drawable = new BitmapDrawable(roundedBitmapWithShader);
                                memCache.put(url, drawable);
                                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.cloudImageFileLoad, url, drawable);
                            });
                            // The downloaded bytes are written unchanged, not the rounded bitmap,
                            // copied in 8192-byte chunks until read returns -1.
                            InputStream fileInputStream = new ByteArrayInputStream(bytes);
                            FileOutputStream outputStream = new FileOutputStream(cacheFile);
                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                            fileInputStream.close();
                            outputStream.close();
                        }
                    }
                } else {
                    FileInputStream fis = new FileInputStream(cacheFile);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel and has no alpha channel, which halves
                    // memory compared with ARGB_8888.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap decodeStream = BitmapFactory.decodeStream(fis, null, opts);
                    fis.close();
                    AndroidUtilities.runOnUIThread(() -> {
                        BitmapDrawable drawable = new BitmapDrawable(decodeStream);
                        memCache.put(url, drawable);
                        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.cloudImageFileLoad, url, drawable);
                    });
                }
            } catch (Exception e) {
                // Any network, decode or file error ends the task here with only a stack trace,
                // and no load notification is posted.
                e.printStackTrace();
            }
        });
    }

}
