// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A picture from the stand-in camera: a plain grey 480x640 image. */
public class PhotoResult {

    /** Writes the picture to the file as a JPEG. */
    public PendingResult<Void> saveToFile(File file) {
        // Writes at once on the calling thread; the library saves in the background.
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new PendingResult<>(null);
    }
}
