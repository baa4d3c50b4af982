// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat;

import io.fotoapparat.facedetector.processor.FaceDetectorProcessor;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.view.CameraView;

public class FotoapparatBuilder {
    private FaceDetectorProcessor frameProcessor;

    FotoapparatBuilder() {
    }

    /** The view the preview would go to; the stand-in has no preview. */
    public FotoapparatBuilder into(CameraView cameraView) {
        return this;
    }

    /** The lens to use; the stand-in camera takes the same plain picture with any lens. */
    public FotoapparatBuilder lensPosition(LensPosition lensPosition) {
        return this;
    }

    public FotoapparatBuilder frameProcessor(FaceDetectorProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(frameProcessor);
    }
}
