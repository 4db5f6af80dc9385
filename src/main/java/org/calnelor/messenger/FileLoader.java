/*
 * Per-account file service. It uploads files either in fixed-size parts on the global background
 * queue or through a cloud upload operation, and reports the outcome through the account's
 * NotificationCenter. Static helpers map media objects to file names under the files folder in the
 * cache and pick a photo size from a list. Neither upload method returns a result, so callers must
 * listen for fileUploaded and fileUploadFailed.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Where downloaded and uploaded files lie in the cache, and which photo size fits a wanted one.
 */
public class FileLoader extends BaseController {
    /**
     * 128 KiB per part. A 300 KiB file goes up as parts 0, 1 and 2, of 128, 128 and 44 KiB.
     */
    private static final int UPLOAD_PART_SIZE = 128 * 1024;
    /**
     * Type codes for getDirectory: documents get their own subfolder, while the cache code maps to
     * the files folder itself.
     */
    public static final int MEDIA_DIR_DOCUMENT = 3;
    public static final int MEDIA_DIR_CACHE = 4;
    private static final FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];

    public static FileLoader getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new FileLoader(num);
            }
            return Instance[num];
        }
    }

    public FileLoader(int instance) {
        super(instance);
    }

    /**
     * Sends a file to the server in parts; fileUploaded (path, input file) or fileUploadFailed
     * (path) tells how it went.
     */
    public void uploadFile(String path) {
        Utilities.globalQueue.postRunnable(() -> {
            File file = new File(path);
            // A random 64-bit id ties all parts of this upload together, and inputFile.id below
            // repeats it.
            long fileId = Utilities.random.nextLong();
            int part = 0;
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[UPLOAD_PART_SIZE];
                int read;
                // read returns -1 at the end of the file, which stops the loop.
                while ((read = in.read(buffer)) > 0) {
                    TLRPC.TL_upload_saveFilePart req = new TLRPC.TL_upload_saveFilePart();
                    req.file_id = fileId;
                    req.file_part = part++;
                    // Copies only the bytes read, so the last, shorter part carries no leftover
                    // bytes from the buffer.
                    req.bytes = java.util.Arrays.copyOf(buffer, read);
                    // Parts are sent one at a time, synchronously, on the queue thread. The first
                    // refused part aborts the whole upload.
                    if (!getConnectionsManager().sendRequestSync(req)) {
                        throw new java.io.IOException("part " + req.file_part + " refused");
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
                // Listeners get only the path. Parts sent before the failure are not withdrawn.
                getNotificationCenter().postNotificationName(NotificationCenter.fileUploadFailed, path);
                return;
            }
            TLRPC.TL_inputFile inputFile = new TLRPC.TL_inputFile();
            inputFile.id = fileId;
            // part now equals the number of parts sent. An empty file yields 0 parts and is still
            // reported as uploaded.
            inputFile.parts = part;
            inputFile.name = file.getName();
            getNotificationCenter().postNotificationName(NotificationCenter.fileUploaded, path, inputFile);
        });
    }

    /**
     * Uploads a file to the cloud disk (type CloudFileUploadOperation.UPLOAD_CLOUD) or the docs
     * service (any other type, with params such as the peer); fileUploaded (path, input file,
     * links) or fileUploadFailed (path) tells how it went.
     */
    public void uploadFile(String path, int type, HashMap<String, Object> params) {
        CloudFileUploadOperation operation = new CloudFileUploadOperation(currentAccount, path, false, 0, type, params);
        operation.setDelegate(new FileUploadOperation.FileUploadOperationDelegate() {
            @Override
            public void didFinishUploadingFile(FileUploadOperation operation, TLRPC.InputFile inputFile, TLObject inputEncryptedFile, byte[] key, byte[] iv, HashMap<String, Object> result) {
                getNotificationCenter().postNotificationName(NotificationCenter.fileUploaded, path, inputFile, result);
            }

            @Override
            public void didFailedUploadingFile(FileUploadOperation operation, String reason) {
                FileLog.e("cloud upload failed " + reason + ": " + path);
                getNotificationCenter().postNotificationName(NotificationCenter.fileUploadFailed, path);
            }

            @Override
            public void didChangedUploadProgress(FileUploadOperation operation, long uploadedSize, long totalSize) {
                getNotificationCenter().postNotificationName(NotificationCenter.fileUploadProgressChanged, path, uploadedSize, totalSize);
            }

            @Override
            public void requestFileEACCES() {
            }
        });
        // The delegate is attached before start, so the operation has it from its first callback.
        operation.start();
    }

    public static String getFileExtension(String name) {
        // Returns the text after the last dot. A name without a dot comes back whole, because -1 +
        // 1 = 0. "a.tar.gz" gives "gz". A null name throws.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static File getDirectory(int type) {
        // The cache code returns the files folder itself. Any other code gets a subfolder:
        // documents for 3, and mediaN otherwise, so 1 gives media1.
        if (type == MEDIA_DIR_CACHE) {
            return getDirectory();
        }
        File dir = new File(getDirectory(), type == MEDIA_DIR_DOCUMENT ? "documents" : "media" + type);
        // The mkdirs result is ignored: an existing folder and a failed creation both return the
        // File.
        dir.mkdirs();
        return dir;
    }

    public static File getDirectory() {
        File dir = new File(ApplicationLoader.applicationContext.getCacheDir(), "files");
        dir.mkdirs();
        return dir;
    }

    public static File getPathToAttach(TLObject attach, boolean forceCache) {
        return getPathToAttach(attach, null, forceCache);
    }

    public static File getPathToAttach(TLObject attach, String ext, boolean forceCache) {
        String name = null;
        // A PhotoSize is replaced by its location, so it is named in the FileLocation branch
        // below.
        if (attach instanceof TLRPC.PhotoSize) {
            attach = ((TLRPC.PhotoSize) attach).location;
        } else if (attach instanceof TLRPC.VideoSize) {
            TLRPC.VideoSize videoSize = (TLRPC.VideoSize) attach;
            name = "video_" + videoSize.type + "_" + videoSize.w + "x" + videoSize.h + "_" + videoSize.size + "." + (ext != null ? ext : "mp4");
        }
        if (attach instanceof TLRPC.Document) {
            TLRPC.Document document = (TLRPC.Document) attach;
            // The extension is the given ext, otherwise the image subtype from the mime type
            // (image/png gives png), otherwise dat.
            name = document.dc_id + "_" + document.id + "." + (ext != null ? ext : document.mime_type != null && document.mime_type.startsWith("image/") ? document.mime_type.substring(6) : "dat");
        }
        if (attach instanceof TLRPC.FileLocation) {
            TLRPC.FileLocation location = (TLRPC.FileLocation) attach;
            name = location.volume_id + "_" + location.local_id + "." + (ext != null ? ext : "jpg");
        }
        // An object of no known type, or a PhotoSize with a null location, is named unknown, so
        // all such objects share one path.
        return new File(getDirectory(), name != null ? name : "unknown");
    }

    /**
     * The size whose larger side is nearest above the wanted side, else the largest there is.
     */
    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side) {
        return getClosestPhotoSizeWithSize(sizes, side, false, null, false);
    }

    /**
     * As above; byMinSide compares the smaller side of each size instead of the larger, and
     * toIgnore is passed over (no stripped sizes are kept, so ignoreStripped changes nothing).
     */
    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side, boolean byMinSide, TLRPC.PhotoSize toIgnore, boolean ignoreStripped) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        TLRPC.PhotoSize closest = null;
        int closestSide = 0;
        for (TLRPC.PhotoSize size : sizes) {
            // Skips null entries and toIgnore, matched by identity. A list holding only those
            // gives null.
            if (size == null || size == toIgnore) {
                continue;
            }
            int currentSide = byMinSide ? Math.min(size.w, size.h) : Math.max(size.w, size.h);
            // Prefers the smallest side that reaches the target, and until one does, takes any
            // larger side. With target 320 and sides 90, 800, 320: 90 is taken first, 800 replaces
            // it because it reaches the target, and 320 replaces 800 because it also reaches it
            // and is smaller. With only 90 and 200, 200 is returned.
            if (closest == null
                    || (currentSide >= side && (closestSide < side || currentSide < closestSide))
                    || (closestSide < side && currentSide > closestSide)) {
                closest = size;
                closestSide = currentSide;
            }
        }
        return closest;
    }

    /** The largest of the sizes, the best a thumb list has; null when there is none. */
    public static TLRPC.PhotoSize getClosestPhotoSizeByType(ArrayList<TLRPC.PhotoSize> sizes) {
        TLRPC.PhotoSize best = null;
        if (sizes != null) {
            for (TLRPC.PhotoSize size : sizes) {
                // Ranks by pixel area w * h, and a tie keeps the earlier entry.
                if (size != null && (best == null || size.w * size.h > best.w * best.h)) {
                    best = size;
                }
            }
        }
        return best;
    }
}
