/*
 * Stand-in for the QR code detector library com.king.wechat.qrcode (not served; its engine is
 * native): finds and decodes the QR codes in a bitmap with the ZXing core library.
 */
package com.king.wechat.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class WeChatQRCodeDetector {

    /** The texts of the QR codes found, empty when there is none. */
    public static List<String> detectAndDecode(Bitmap bitmap) {
        // This stub needs no WeChatQRCodeDetector.init(context) before decoding, unlike the
        // library, which must be initialised first.
        List<String> texts = new ArrayList<>();
        if (bitmap == null) {
            return texts;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result[] results = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            for (Result result : results) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            // no QR code in the picture
        }
        return texts;
    }
}
