/*
 * Keeps one process-wide viewer that shows a single image full screen in a black dialog. Glide
 * loads the image from its link or, when there is no link, from the path of its document's file.
 * setParentActivity must be called before opening. Each open replaces the dialog shown before it,
 * and a tap on the image dismisses it.
 */
package org.calnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.MediaController;

/**
 * Shows one image over the whole screen: a web image by its link or a document's file. A tap
 * closes it.
 */
public class PhotoViewer {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile PhotoViewer instance;
    private Activity parentActivity;
    private Dialog dialog;

    /** What the screen that opened the viewer is told; nothing is asked of it here. */
    public interface PhotoViewerProvider {
    }

    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
    }

    public static PhotoViewer getInstance() {
        if (instance == null) {
            synchronized (PhotoViewer.class) {
                if (instance == null) {
                    instance = new PhotoViewer();
                }
            }
        }
        return instance;
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    public void openPhotoForPreview(MediaController.SearchImage image, PhotoViewerProvider provider) {
        // Without a parent activity or an image, nothing is shown.
        if (parentActivity == null || image == null) {
            return;
        }
        // Dismissing the previous dialog keeps only one viewer on screen at a time.
        if (dialog != null) {
            dialog.dismiss();
        }
        ImageView imageView = new ImageView(parentActivity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Object source = image.imageUrl != null ? image.imageUrl : FileLoader.getPathToAttach(image.document, true);
        Glide.with(parentActivity).load(source).into(imageView);
        dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
