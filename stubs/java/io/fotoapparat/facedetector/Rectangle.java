// Stand-in for the fotoapparat face detector (io.fotoapparat.facedetector), written for this project: a device stand-in that finds no faces.
package io.fotoapparat.facedetector;

/** A face's box, in fractions (0 to 1) of the frame's width and height. */
public class Rectangle {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
