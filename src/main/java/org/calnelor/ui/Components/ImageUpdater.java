/*
 * Handles picking a new avatar. openMenu offers the gallery, and removal when the caller says
 * there is an avatar. The gallery result must be passed to onActivityResult, which either hands a
 * notice picture to the notice editor or decodes the bitmap for processBitmap. processBitmap saves
 * two sizes, calls the delegate once with no uploaded file, and starts uploading the big one.
 * didReceivedNotification then matches the upload by path and calls the delegate again with the
 * uploaded file. uploadingImage, bigPhoto and smallPhoto carry the state between these steps;
 * clear removes the observers and drops the fragment.
 */
package org.calnelor.ui.Components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calnelor.aim.R;

import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.yknet.TLRPC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Picks a new avatar: a menu offers the gallery (and removal when there is one); the picked
 * image is scaled to a small and a big size, kept in the file cache, told to the delegate, and
 * the big one uploaded, after which the delegate gets the uploaded file. A picture picked for a
 * notice (type 11) goes to the notice editor as it is.
 */
public class ImageUpdater implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Request code for the gallery intent; onActivityResult ignores results with any other code.
     */
    public static final int REQUEST_PICK_IMAGE = 14;

    public interface ImageUpdaterDelegate {
        void didUploadPhoto(TLRPC.InputFile photo, TLRPC.InputFile video, double videoStartTimestamp, String videoPath, TLRPC.PhotoSize bigSize, TLRPC.PhotoSize smallSize);
    }

    /**
     * Must be set before openMenu; while it or its activity is null, openMenu shows nothing.
     */
    public BaseFragment parentFragment;
    private final int type;
    private ImageUpdaterDelegate delegate;
    /**
     * Path of the file being uploaded, used to pick its notifications out of all uploads; null
     * when no upload is pending.
     */
    private String uploadingImage;
    private TLRPC.PhotoSize bigPhoto;
    private TLRPC.PhotoSize smallPhoto;
    /**
     * Taken once at construction, so observers and uploads stay on the account selected at that
     * time.
     */
    private final int currentAccount = UserConfig.selectedAccount;

    public ImageUpdater(int type) {
        this.type = type;
    }

    public void setDelegate(ImageUpdaterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSearchAvailable(boolean value) {
    }

    public void openMenu(boolean hasAvatar, Runnable onDeleteAvatar, DialogInterface.OnDismissListener onDismiss) {
        if (parentFragment == null || parentFragment.getParentActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parentFragment.getParentActivity());
        builder.setTitle(LocaleController.getString("ChoosePhoto", R.string.ChoosePhoto));
        builder.setPositiveButton(LocaleController.getString("ChooseFromGallery", R.string.ChooseFromGallery), (dialog, which) -> openGallery());
        // The delete button needs both a current avatar and a callback to run.
        if (hasAvatar && onDeleteAvatar != null) {
            builder.setNegativeButton(LocaleController.getString("DeletePhoto", R.string.DeletePhoto), (dialog, which) -> onDeleteAvatar.run());
        }
        parentFragment.showDialog(builder.create(), onDismiss);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Started from the activity, so the result arrives at the activity's onActivityResult and
        // has to be forwarded to this class.
        parentFragment.getParentActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream after either branch. Any failure, including an
        // unreadable uri, is only logged and nothing reaches the delegate.
        try (InputStream in = parentFragment.getParentActivity().getContentResolver().openInputStream(uri)) {
            if (type == 11 && parentFragment instanceof org.calnelor.ui.group.EditGroupNoticeActivity) {
                didSelectPhoto(in, uri);
            } else {
                // decodeStream returns null for data that is not an image; processBitmap returns
                // early on null.
                processBitmap(BitmapFactory.decodeStream(in));
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * A picture picked for a notice (type 11): copied into the file cache as it is and handed to
     * the notice editor to send with the notice.
     */
    private void didSelectPhoto(InputStream in, Uri uri) throws java.io.IOException {
        // Named by the current time in milliseconds; REPLACE_EXISTING overwrites a file made in
        // the same millisecond.
        File file = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "picked_" + System.currentTimeMillis() + ".jpg");
        java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's size, without allocating a bitmap; for a file that is not an
        // image, the width and height stay at or below zero and the method returns.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        String id = uri.getLastPathSegment();
        org.calnelor.messenger.SendMessagesHelper.SendingMediaInfo info = new org.calnelor.messenger.SendMessagesHelper.SendingMediaInfo();
        info.path = file.getAbsolutePath();
        ArrayList<org.calnelor.messenger.SendMessagesHelper.SendingMediaInfo> media = new ArrayList<>();
        media.add(info);
        org.calnelor.messenger.MediaController.PhotoEntry entry = new org.calnelor.messenger.MediaController.PhotoEntry(
                id != null && id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0, info.path, 0, options.outWidth, options.outHeight);
        ((org.calnelor.ui.group.EditGroupNoticeActivity) parentFragment).didSelectPhotos(media, true, 0, entry);
    }

    /**
     * Keeps the picked image as a 150 and an 800 pixel photo size, tells the delegate, and
     * uploads the big one.
     */
    public void processBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Both sizes must save: if either returns null, nothing is told to the delegate and no
        // upload starts.
        smallPhoto = scaleAndSave(bitmap, 150);
        bigPhoto = scaleAndSave(bitmap, 800);
        if (smallPhoto == null || bigPhoto == null) {
            return;
        }
        if (delegate != null) {
            // The first call has no uploaded file, only the two local sizes; the second comes from
            // didReceivedNotification.
            delegate.didUploadPhoto(null, null, 0, null, bigPhoto, smallPhoto);
        }
        // getPathToAttach with the same arguments as in scaleAndSave points at the file just
        // written.
        uploadingImage = FileLoader.getPathToAttach(bigPhoto, true).getAbsolutePath();
        // Observers are added before the upload starts, so its notification cannot arrive before
        // they are in place.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileUploaded);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileUploadFailed);
        FileLoader.getInstance(currentAccount).uploadFile(uploadingImage);
    }

    private static TLRPC.PhotoSize scaleAndSave(Bitmap bitmap, int side) {
        // The scale is capped at 1, so images are only shrunk. Example: 4000x3000 gives 800x600 at
        // side 800 and 150x113 at side 150 (112.5 rounds up).
        float scale = Math.min(1f, side / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // At least one pixel each way; e.g. 10000x1 at side 150 would round to height 0 and is
        // kept at 1.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
        size.w = w;
        size.h = h;
        // Sizes up to 150 are typed "s", larger ones "x".
        size.type = side <= 150 ? "s" : "x";
        size.location = new TLRPC.TL_fileLocation();
        size.location.volume_id = Integer.MIN_VALUE;
        // The low 31 bits of nanoTime, so local_id is never negative; this location decides the
        // file path below.
        size.location.local_id = (int) (System.nanoTime() & 0x7fffffff);
        File file = FileLoader.getPathToAttach(size, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 87, out);
            // Set only after compress has written the JPEG at quality 87; a write failure logs and
            // returns null instead.
            size.size = (int) file.length();
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
        return size;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Notifications for any other upload are ignored; args[0] is compared with the pending
        // path.
        if (!(args.length > 0 && args[0].equals(uploadingImage))) {
            return;
        }
        // Both observers go on success and failure alike, so each registration handles one upload.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileUploaded);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileUploadFailed);
        uploadingImage = null;
        // On failure the delegate gets no second call; on success args[1] carries the uploaded
        // file.
        if (id == NotificationCenter.fileUploaded && delegate != null) {
            delegate.didUploadPhoto((TLRPC.InputFile) args[1], null, 0, null, bigPhoto, smallPhoto);
        }
    }

    public boolean dismissDialogOnPause(Dialog dialog) {
        return true;
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    /**
     * Removing the observers means an upload that ends later no longer reaches the delegate; with
     * the fragment cleared, openMenu then returns at once.
     */
    public void clear() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileUploaded);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileUploadFailed);
        parentFragment = null;
    }
}
