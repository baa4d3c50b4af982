/*
 * Draws a QR code by copying ZXing's bit matrix into a bitmap one pixel per cell.
 */
package com.teldaren.circlebuy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeUtils {

    /**
     * A black on white QR code of the text, half the screen width square; null if it cannot be encoded.
     */
    public static Bitmap createQrCode(Context context, String text) {
        // Half the screen width; on a 1080-pixel-wide screen this is 540, so the array below holds
        // 291600 pixels.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Rows are laid out one after another: pixel (x, y) sits at y * size + x,
                    // while the matrix is asked with x first.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row in the array is exactly size pixels long.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
