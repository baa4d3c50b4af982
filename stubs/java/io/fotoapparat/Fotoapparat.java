// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.facedetector.processor.FaceDetectorProcessor;
import io.fotoapparat.result.PhotoResult;

/**
 * The camera. The stand-in has no preview; on start its frame processor sees one blank frame,
 * and each picture is a plain solid-colour image.
 */
public class Fotoapparat {
    private final FaceDetectorProcessor frameProcessor;

    Fotoapparat(FaceDetectorProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder();
    }

    public void start() {
        // Runs the processor once with no frame; the library feeds it every preview frame.
        frameProcessor.process();
    }

    public void stop() {
    }

    public PhotoResult takePicture() {
        return new PhotoResult();
    }
}
