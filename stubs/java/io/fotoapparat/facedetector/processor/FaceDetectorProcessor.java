// Stand-in for the fotoapparat face detector (io.fotoapparat.facedetector), written for this project: a device stand-in that finds no faces.
package io.fotoapparat.facedetector.processor;

import android.content.Context;

import io.fotoapparat.facedetector.Rectangle;

import java.util.ArrayList;
import java.util.List;

/** Looks for faces in the camera's frames; the stand-in camera's frames are blank, so it finds none. */
public class FaceDetectorProcessor {
    private final OnFacesDetectedListener listener;

    private FaceDetectorProcessor(OnFacesDetectedListener listener) {
        this.listener = listener;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    /** Processes one frame from the camera: reports an empty list of faces. */
    public void process() {
        // The listener runs at once on the calling thread; the library posts results to the main
        // thread.
        listener.onFacesDetected(new ArrayList<Rectangle>());
    }

    public static class Builder {
        private OnFacesDetectedListener listener;

        public Builder listener(OnFacesDetectedListener listener) {
            this.listener = listener;
            return this;
        }

        public FaceDetectorProcessor build() {
            return new FaceDetectorProcessor(listener);
        }
    }

    public interface OnFacesDetectedListener {
        void onFacesDetected(List<Rectangle> faces);
    }
}
