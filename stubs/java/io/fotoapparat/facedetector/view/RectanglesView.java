// Stand-in for the fotoapparat face detector (io.fotoapparat.facedetector), written for this project: a device stand-in that finds no faces.
package io.fotoapparat.facedetector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.fotoapparat.facedetector.Rectangle;

import java.util.List;

/** Where the face boxes would be drawn; the stand-in detector finds no faces, so it stays empty. */
public class RectanglesView extends View {

    public RectanglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the list; the library's view draws the boxes.
     */
    public void setRectangles(List<Rectangle> rectangles) {
    }
}
