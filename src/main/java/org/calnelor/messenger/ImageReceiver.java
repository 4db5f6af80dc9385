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
 * when its file is there, else the placeholder.
 */
public class ImageReceiver {
    private final View parentView;
    private Drawable thumb;
    private Bitmap bitmap;
    private int roundRadius;
    private final RectF drawRegion = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageReceiver(View view) {
        parentView = view;
    }

    public void setImage(ImageLocation location, String filter, Drawable thumb, Object parentObject) {
        this.thumb = thumb;
        bitmap = ImageLoader.getInstance().getImage(location, filter);
        invalidate();
    }

    public void setImageBitmap(Bitmap value) {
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
        drawRegion.set(x, y, x + width, y + height);
    }

    private void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), drawRegion, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(drawRegion, roundRadius, roundRadius, paint);
        } else if (thumb != null) {
            thumb.setBounds((int) drawRegion.left, (int) drawRegion.top, (int) drawRegion.right, (int) drawRegion.bottom);
            thumb.draw(canvas);
        }
    }
}
