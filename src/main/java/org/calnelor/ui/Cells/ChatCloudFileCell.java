/*
 * Draws the type icon and the upload ring itself in onDraw and leaves the name and size to two
 * text views pushed right by a 64 dp left padding. Both entry points go through setFile, which
 * sets the texts and the icon's suffix, and then set the ring: 0 for a row still uploading, 1 for
 * a sent file. Only a sent file whose icon is a picture looks up a thumbnail, by its download URL.
 * A picture loaded later for a link comes in through setThumb.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.LruCache;
import org.calnelor.messenger.MessageObject;
import org.calnelor.ui.Components.CloudFileIconDrawableCreate;
import org.calnelor.ui.Components.RadialProgress2;
import org.calnelor.ui.cloud.model.CloudImageFileTask;
import org.calnelor.yknet.TLRPC;

/**
 * A cloud file in a chat: the icon of its type (a picture's thumbnail once loaded), with the
 * upload's progress round it while it is sent, then its name and size.
 */
public class ChatCloudFileCell extends LinearLayout {
    private final RadialProgress2 radialProgress = new RadialProgress2(this);
    private final CloudFileIconDrawableCreate icon = new CloudFileIconDrawableCreate(this, radialProgress);
    private final TextView nameView;
    private final TextView sizeView;
    private MessageObject messageObject;

    public ChatCloudFileCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; without this the icon and ring would never be
        // painted.
        setWillNotDraw(false);
        setMinimumHeight(AndroidUtilities.dp(64));
        setPadding(AndroidUtilities.dp(64), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        nameView = new TextView(context);
        sizeView = new TextView(context);
        addView(nameView);
        addView(sizeView);
        // A 48 dp square from 8 to 56 dp, inside the 64 dp left padding, so it never overlaps the
        // texts.
        radialProgress.setProgressRect(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(56), AndroidUtilities.dp(56));
    }

    /** A file being uploaded: its name, and the progress from nothing done. */
    public void setUploading(String name) {
        setFile(name, "");
        radialProgress.setProgress(0, false);
    }

    /** A sent cloud file; a picture's thumbnail is taken from the cache or loaded into it. */
    public void setMessageObject(MessageObject object, LruCache<BitmapDrawable> thumbs) {
        messageObject = object;
        // The cast requires cloud-file media; any other media type throws ClassCastException here.
        TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) object.messageOwner.media;
        setFile(media.name, AndroidUtilities.formatFileSize(media.size));
        radialProgress.setProgress(1, false);
        // setFile above has already set the suffix, so the icon type read here belongs to this
        // file.
        if (icon.getIconType() == CloudFileIconDrawableCreate.ICON_IMG) {
            BitmapDrawable thumb = thumbs.get(media.down_url);
            if (thumb != null) {
                icon.updateImageBitmap(thumb);
            } else {
                // A cache miss starts a load of down_url into the same cache; each miss starts its
                // own task, so rows rebuilt before a load ends can load the same URL again.
                new CloudImageFileTask(media.down_url, thumbs).execute();
            }
        }
    }

    private void setFile(String name, String size) {
        nameView.setText(name);
        sizeView.setText(size);
        icon.setCloudFileSuffix(FileLoader.getFileExtension(name));
        invalidate();
    }

    /** A thumbnail loaded for a link: shown when it is this file's. */
    public void setThumb(String url, BitmapDrawable thumb) {
        // An upload row has no message and never takes a thumbnail; a sent row takes one only when
        // the URL equals its message's preview URL.
        if (messageObject != null && url.equals(messageObject.getPreviewUrl())) {
            icon.updateImageBitmap(thumb);
            invalidate();
        }
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public CloudFileIconDrawableCreate getIcon() {
        return icon;
    }

    public RadialProgress2 getRadialProgress() {
        return radialProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon goes first so the ring is painted over it.
        icon.draw(canvas);
        radialProgress.draw(canvas);
    }
}
