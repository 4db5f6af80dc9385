/*
 * Turns a link into a QR bitmap and shows it in a bottom sheet, centred above a line of help text.
 * createQR encodes the text with ZXing into a square bit matrix and copies it pixel by pixel into
 * an ARGB bitmap. The constructor keeps that bitmap so getQrCode can hand it out later. If
 * encoding fails, the bitmap is null, the image view stays empty and getQrCode returns null.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.ui.ActionBar.BottomSheet;
import org.calnelor.ui.ActionBar.Theme;

/** A sheet with the QR code of a link and a line of help under it. */
public class QRCodeBottomSheet extends BottomSheet {
    private Bitmap qrCode;

    public QRCodeBottomSheet(Context context, String link, String helpMessage) {
        super(context, false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(context);
        // The code is drawn at 768 pixels square and then scaled into the 220 dp image view below.
        qrCode = createQR(link, 768);
        imageView.setImageBitmap(qrCode);
        layout.addView(imageView, LayoutHelper.createLinear(220, 220, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));
        TextView help = new TextView(context);
        help.setText(helpMessage);
        help.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        help.setGravity(Gravity.CENTER_HORIZONTAL);
        help.setTextColor(Theme.getColor("dialogTextGray3"));
        help.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(10), AndroidUtilities.dp(20), AndroidUtilities.dp(16));
        layout.addView(help, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setCustomView(layout);
    }

    /**
     * Returns the bitmap made in the constructor, or null if encoding threw.
     */
    public Bitmap getQrCode() {
        return qrCode;
    }

    /** The QR code of a text, black on white, size pixels square. */
    public static Bitmap createQR(String text, int size) {
        try {
            // Both dimensions are passed to the writer, so the matrix comes back size by size and
            // matches the bitmap and the pixel array.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The array is filled row by row at index y * size + x. For 768 that is 589,824 ints,
            // written to the bitmap in one setPixels call with a stride of size.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes the column first, then the row, which is why x comes
                    // before y here.
                    pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }
}
