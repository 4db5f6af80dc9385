/*
 * Draws each icon on a fresh 24 dp square bitmap, where the type picks the shape and colour and
 * any type not listed falls through to the handle drawing.
 */
package org.calnelor.messenger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The small icons the filter screens draw, by type: back (68), close (74), edit (69) and edit
 * not allowed (70), the drag handle (73) and the fixed one's handle (-73). Each is a plain
 * shape in its own colour.
 */
public class SvgHelper {

    public static Bitmap getIconByType(int type) {
        int size = AndroidUtilities.dp(24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        // c is the centre and r is 35 percent of the side. Example: if 24 dp is 48 pixels, c is 24
        // and r is 16.8.
        float c = size / 2f;
        float r = size * 0.35f;
        switch (type) {
            case 68: {
                paint.setColor(0xff333333);
                Path path = new Path();
                path.moveTo(c - r, c);
                path.lineTo(c + r * 0.6f, c - r);
                path.lineTo(c + r * 0.6f, c + r);
                path.close();
                // The paint keeps its default fill style, so the triangle and the square are
                // filled while the lines use the 2 dp stroke.
                canvas.drawPath(path, paint);
                break;
            }
            case 74:
                paint.setColor(0xff333333);
                canvas.drawLine(c - r, c - r, c + r, c + r, paint);
                canvas.drawLine(c + r, c - r, c - r, c + r, paint);
                break;
            case 69:
            case 70:
                paint.setColor(type == 69 ? 0xff2f8cc9 : 0xffbdbdbd);
                canvas.drawRect(c - r, c - r, c + r, c + r, paint);
                break;
            default:
                paint.setColor(type > 0 ? 0xff8a8a8a : 0xffdddddd);
                for (int i = -1; i <= 1; i++) {
                    canvas.drawLine(c - r, c + i * r * 0.6f, c + r, c + i * r * 0.6f, paint);
                }
                break;
        }
        return bitmap;
    }
}
