// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), written for this project.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** An ImageView that reports taps to its OnPhotoTapListener. The stand-in does not zoom. */
public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lift counts as a tap, even after a drag; PhotoView reports only confirmed single
        // taps.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            photoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
        }
        return true;
    }
}
