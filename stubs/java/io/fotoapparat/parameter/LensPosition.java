// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat.parameter;

public enum LensPosition {
    FRONT
}
