/*
 * Draws a user's emoji status through an ImageReceiver within the drawable's bounds. updateInfo
 * asks MediaDataController for the status document and, on the UI thread, loads its first
 * thumbnail and invalidates every registered view. documentId records the latest request, so an
 * older answer that arrives late is dropped.
 */
package org.calnelor.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageLocation;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.UserObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;

/**
 * The emoji status beside a user's name: the status document's image, drawn into the views it
 * is shown in.
 */
public class UserStatusDrawable extends Drawable {
    private final ImageReceiver imageReceiver;
    /**
     * Every view in this list is invalidated when the image arrives. The list holds no duplicates,
     * and the first view is the one given to the constructor.
     */
    private final ArrayList<View> parentViews = new ArrayList<>();
    private long documentId;

    public UserStatusDrawable(View parentView) {
        imageReceiver = new ImageReceiver(parentView);
        addView(parentView);
    }

    public static void setImageReceiverUserStatus(ImageReceiver imageReceiver, String filter, TLRPC.Document document) {
        // Only the first thumbnail is used. With no thumbnails, the location is null and the
        // document is still passed on.
        TLRPC.PhotoSize thumb = document.thumbs == null || document.thumbs.isEmpty() ? null : document.thumbs.get(0);
        imageReceiver.setImage(thumb != null ? ImageLocation.getForLocal(thumb.location) : null, filter, null, document);
    }

    public void updateInfo(TLRPC.User user) {
        if (UserObject.userStatusEmpty(user)) {
            // Resetting the id makes any fetch still in flight fail the id check when it returns,
            // so a cleared status is not drawn again.
            documentId = 0;
            imageReceiver.setImageBitmap((android.graphics.Bitmap) null);
            return;
        }
        long id = user.emoji_status.document_id;
        documentId = id;
        MediaDataController.fetchDocument(id, document -> AndroidUtilities.runOnUIThread(() -> {
            // Example: a fetch for id 5 is followed by updateInfo with id 7. When the id 5 answer
            // comes, documentId is 7, so it is ignored.
            if (documentId == id && document != null) {
                setImageReceiverUserStatus(imageReceiver, "20_20", document);
                for (View view : parentViews) {
                    view.invalidate();
                }
            }
        }));
    }

    private boolean gravityRightTop;

    public boolean isGravityRightTop() {
        return gravityRightTop;
    }

    /**
     * This is the setter for the flag, despite its name.
     */
    public void isGravityRightTop(boolean value) {
        gravityRightTop = value;
    }

    public void addView(View view) {
        if (!parentViews.contains(view)) {
            parentViews.add(view);
        }
    }

    public void removeView(View view) {
        parentViews.remove(view);
    }

    @Override
    public void draw(Canvas canvas) {
        // The image is placed from the current bounds on every draw, so a setBounds call needs no
        // separate update.
        imageReceiver.setImageCoords(getBounds().left, getBounds().top, getBounds().width(), getBounds().height());
        imageReceiver.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // The drawable reports 20 dp each way, which matches the "20_20" filter used when loading.
        return AndroidUtilities.dp(20);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(20);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
