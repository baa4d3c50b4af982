// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.LensPosition;

public class LensPositionSelectors {

    /** Selects the given lens; the stand-in camera has every lens, so it is the lens itself. */
    public static LensPosition lensPosition(LensPosition position) {
        return position;
    }
}
