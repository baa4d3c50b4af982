// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), written for this project.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** A tap on the photo; x and y are fractions (0 to 1) of the view's width and height. */
public interface OnPhotoTapListener {
    /**
     * PhotoView itself gives x and y as fractions of the shown image, not of the view.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
