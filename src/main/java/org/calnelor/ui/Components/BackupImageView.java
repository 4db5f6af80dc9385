/*
 * Shows one image in a view by handing its source to an ImageReceiver made with this view as
 * owner, and drawing that receiver over the whole view. The setImage overloads and
 * setForUserOrChat pass locations, filters, placeholders and parent objects straight through to
 * the receiver. The stored filter, orientation and aspect-fit flag stay on the view. onDraw sets
 * the receiver's bounds to the current view size on every pass and rotates the canvas when an
 * orientation is set.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.calnelor.messenger.ImageLocation;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.yknet.TLRPC;

/**
 * A view that shows one image through its ImageReceiver.
 */
public class BackupImageView extends View {
    /**
     * Made once in the constructor and never replaced; protected so subclasses can draw or
     * configure it directly.
     */
    protected ImageReceiver imageReceiver;
    /**
     * Used only by the setForUserOrChat calls; the setImage overloads take their own filter
     * argument.
     */
    private String imageFilter;
    private int orientation;
    private boolean aspectFit;

    public BackupImageView(Context context) {
        this(context, null);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageReceiver = new ImageReceiver(this);
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    public void setImageFilter(String filter) {
        imageFilter = filter;
    }

    /** Turns the image by angle degrees about its centre. */
    public void setOrientation(int angle, boolean center) {
        orientation = angle;
        invalidate();
    }

    public void setRoundRadius(int value) {
        imageReceiver.setRoundRadius(value);
    }

    public void setImage(ImageLocation location, String filter, Drawable thumb, Object parentObject) {
        imageReceiver.setImage(location, filter, thumb, parentObject);
    }

    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, Object parentObject) {
        imageReceiver.setImage(location, filter, thumbLocation, thumbFilter, parentObject, 0);
    }

    /**
     * A picture on the device: a path, or a gallery thumb "thumb://id:path" (shown from its
     * path), with a drawable until it is there.
     */
    public void setImage(String path, String filter, Drawable thumb) {
        ImageLocation location = null;
        if (path != null) {
            location = new ImageLocation();
            location.path = path.startsWith("thumb://") ? path.substring(path.indexOf(':', 8) + 1) : path;
        }
        // With a null path the location stays null, so only the thumb drawable is shown.
        imageReceiver.setImage(location, filter, thumb, null);
    }

    public void setAspectFit(boolean value) {
        aspectFit = value;
        imageReceiver.setAspectFit(value);
    }

    public boolean getAspectFit() {
        return aspectFit;
    }

    public void setForUserOrChat(TLRPC.User user, AvatarDrawable avatarDrawable) {
        // Before layout getWidth() is 0, so a fixed layout width supplies the size; e.g. width 0
        // and params width 84 give radius 42, while MATCH_PARENT (-1) adds nothing.
        imageReceiver.setRoundRadius(Math.max(getWidth(), getLayoutParams() != null ? getLayoutParams().width : 0) / 2);
        imageReceiver.setImage(ImageLocation.getForUser(user, 1), imageFilter, avatarDrawable, user);
    }

    /**
     * A user's or a chat's avatar, the placeholder while there is no photo.
     */
    public void setForUserOrChat(org.calnelor.yknet.TLObject object, AvatarDrawable avatarDrawable) {
        if (object instanceof TLRPC.User) {
            setForUserOrChat((TLRPC.User) object, avatarDrawable);
        } else {
            // Anything that is neither a User nor a Chat, and a Chat without a photo, gets a null
            // location, so only the avatar drawable shows.
            TLRPC.ChatPhoto photo = object instanceof TLRPC.Chat ? ((TLRPC.Chat) object).photo : null;
            imageReceiver.setImage(photo != null ? ImageLocation.getForLocal(photo.photo_small) : null, imageFilter, avatarDrawable, object);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw so the image always fills the view at its current size, even after a
        // resize.
        imageReceiver.setImageCoords(0, 0, getWidth(), getHeight());
        if (orientation != 0) {
            // Saving and restoring around the rotation keeps later drawing on the same canvas
            // unrotated.
            canvas.save();
            canvas.rotate(orientation, getWidth() / 2f, getHeight() / 2f);
            imageReceiver.draw(canvas);
            canvas.restore();
            return;
        }
        imageReceiver.draw(canvas);
    }
}
