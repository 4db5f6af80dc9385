/*
 * setImage asks ImageLoader for the bitmap straight away and registers this receiver, so the
 * loader can call fileDidLoad when a missing server file arrives; fileDidLoad ignores the result
 * if the receiver has since switched to another image. draw paints the bitmap through a shader
 * into a rounded rectangle, or else stretches the thumb drawable over the region. The delegate
 * hears of every attempt, with set telling whether a bitmap is there. setImageCoords must run
 * before draw, because the region starts empty.
 */
package org.calnelor.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws one image into a rectangle of its parent view, with rounded corners: the loaded bitmap
 * when its file is there, else the placeholder until the loader brings the file.
 */
public class ImageReceiver {
    private final View parentView;
    private Drawable thumb;
    private Bitmap bitmap;
    private ImageLocation currentLocation;
    private String currentFilter;
    private int roundRadius;
    private final RectF drawRegion = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageReceiver(View view) {
        parentView = view;
    }

    public void setImage(ImageLocation location, String filter, Drawable thumb, Object parentObject) {
        this.thumb = thumb;
        currentLocation = location;
        currentFilter = filter;
        // Passing this lets the loader queue the receiver when the file has to be fetched.
        bitmap = ImageLoader.getInstance().getImage(location, filter, this);
        invalidate();
        if (delegate != null) {
            // The last argument is true for this first attempt and false when fileDidLoad reports
            // a fetched file; thumb is always false.
            delegate.didSetImage(this, bitmap != null, false, true);
        }
    }

    /** A server file the loader was asked for is here: shown while it is still this receiver's image. */
    void fileDidLoad(String key) {
        // The key check ignores a load for an image this receiver no longer shows.
        if (currentLocation != null && key.equals(currentLocation.getKey())) {
            // getImage is called without a receiver here, so a file that is still missing is not
            // fetched again from this method.
            bitmap = ImageLoader.getInstance().getImage(currentLocation, currentFilter);
            invalidate();
            if (delegate != null) {
                delegate.didSetImage(this, bitmap != null, false, false);
            }
        }
    }

    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, Object parentObject, int cacheType) {
        setImage(location, filter, thumbLocation, thumbFilter, null, parentObject, cacheType);
    }

    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, Drawable thumb, Object parentObject, int cacheType) {
        setImage(location, filter, thumbLocation, thumbFilter, thumb, 0, null, parentObject, cacheType);
    }

    /** The image, else its thumb while the image's file is not there, else the thumb drawable. */
    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, Drawable thumb, long size, String ext, Object parentObject, int cacheType) {
        // Only a thumb already in memory or on disk is used, and its file is not fetched because
        // no receiver is passed; size and ext are ignored.
        Bitmap thumbBitmap = ImageLoader.getInstance().getImage(thumbLocation, thumbFilter);
        setImage(location, filter, thumbBitmap != null ? new android.graphics.drawable.BitmapDrawable(null, thumbBitmap) : thumb, parentObject);
    }

    /** The image with its thumb, for a photo of known size (a file's size, no extension). */
    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, int size, String ext, Object parentObject, int cacheType) {
        setImage(location, filter, thumbLocation, thumbFilter, null, size, ext, parentObject, cacheType);
    }

    /** Shows a drawable in place of any image. */
    public void setImageBitmap(Drawable drawable) {
        // Clearing currentLocation makes a pending fileDidLoad ignore its file, and clearing
        // bitmap lets draw fall back to the drawable.
        currentLocation = null;
        bitmap = null;
        thumb = drawable;
        invalidate();
    }

    public interface ImageReceiverDelegate {
        void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb, boolean memCache);
    }

    private ImageReceiverDelegate delegate;
    private boolean aspectFit;
    private float alpha = 1f;

    public void setDelegate(ImageReceiverDelegate value) {
        delegate = value;
    }

    /** The image keeps its proportions inside the rectangle rather than filling it. */
    public void setAspectFit(boolean value) {
        aspectFit = value;
    }

    /** The whole parent view is redrawn on a change: always so here. */
    public void setInvalidateAll(boolean value) {
    }

    /** The thumb shows until the image is there: always so here. */
    public void setForcePreview(boolean value) {
    }

    /** Images are read from the cache when set, so there is nothing to resume; true when one shows. */
    public boolean onAttachedToWindow() {
        return bitmap != null;
    }

    public void onDetachedFromWindow() {
    }

    public void setAlpha(float value) {
        alpha = value;
        // The paint alpha fades the bitmap, and draw gives the thumb the same value; 0.5 becomes
        // 127 after truncation.
        paint.setAlpha((int) (255 * value));
    }

    public void setCurrentAlpha(float value) {
        setAlpha(value);
    }

    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidate();
    }

    public int getBitmapWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getBitmapHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void setImageBitmap(Bitmap value) {
        // Clearing currentLocation stops a later fileDidLoad from replacing this bitmap.
        currentLocation = null;
        bitmap = value;
        invalidate();
    }

    public boolean hasNotThumb() {
        return bitmap != null;
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidate();
    }

    public void setImageCoords(float x, float y, float width, float height) {
        // Stored as left, top, right and bottom: (10, 20, 100, 50) gives the rectangle from 10,20
        // to 110,70.
        drawRegion.set(x, y, x + width, y + height);
    }

    private void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A new shader and matrix are built on every draw, so a changed bitmap or region takes
            // effect at once.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            RectF target = new RectF(drawRegion);
            if (aspectFit) {
                // aspectFit scales by the smaller ratio and centres the result: a 200×100 bitmap
                // in a 100×100 region scales by 0.5 to 100×50 and is drawn from 25 to 75 down the
                // region.
                float scale = Math.min(drawRegion.width() / bitmap.getWidth(), drawRegion.height() / bitmap.getHeight());
                float w = bitmap.getWidth() * scale;
                float h = bitmap.getHeight() * scale;
                target.set(drawRegion.centerX() - w / 2, drawRegion.centerY() - h / 2, drawRegion.centerX() + w / 2, drawRegion.centerY() + h / 2);
            }
            // FILL maps the bitmap's full bounds onto target, stretching it when aspectFit is off.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), target, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            // Drawing a round rectangle with the shader paint rounds the corners without a canvas
            // clip; a radius of 0 gives square corners.
            canvas.drawRoundRect(target, roundRadius, roundRadius, paint);
        } else if (thumb != null) {
            // Drawable bounds are ints, so the float region is truncated here.
            thumb.setBounds((int) drawRegion.left, (int) drawRegion.top, (int) drawRegion.right, (int) drawRegion.bottom);
            // The alpha is set on every draw so the thumb follows setAlpha.
            thumb.setAlpha((int) (255 * alpha));
            thumb.draw(canvas);
        }
    }

    // Fading, clipping, quality thumbs and video frames: images show at once and whole here,
    // so these settings change nothing.

    public void setCrossfadeWithOldImage(boolean value) {
    }

    public void setCrossfadeDuration(int duration) {
    }

    public void setGradientBitmap(Bitmap bitmap) {
    }

    public void setSideClip(float value) {
    }

    public void setForceLoading(boolean value) {
    }

    public void setNeedsQualityThumb(boolean value) {
    }

    public void setShouldGenerateQualityThumb(boolean value) {
    }

    public void setAllowDecodeSingleFrame(boolean value) {
    }

    public void setMediaStartEndTime(long startTime, long endTime) {
    }
}
