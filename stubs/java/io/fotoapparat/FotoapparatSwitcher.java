// Stand-in for the fotoapparat camera library 1.x (io.fotoapparat), written for this project: a device stand-in with no camera.
package io.fotoapparat;

/** Holds the camera in use and starts and stops it. */
public class FotoapparatSwitcher {
    private final Fotoapparat fotoapparat;

    private FotoapparatSwitcher(Fotoapparat fotoapparat) {
        this.fotoapparat = fotoapparat;
    }

    public static FotoapparatSwitcher withDefault(Fotoapparat fotoapparat) {
        return new FotoapparatSwitcher(fotoapparat);
    }

    public void start() {
        fotoapparat.start();
    }

    public void stop() {
        fotoapparat.stop();
    }

    public Fotoapparat getCurrentFotoapparat() {
        return fotoapparat;
    }
}
