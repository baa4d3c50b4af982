// Stand-in for PhotoPicker (me.iwf.photopicker), written for this project: hands on to the system picker and viewer.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks photos through the system's image picker (ACTION_GET_CONTENT). The result comes back to
 * the activity's onActivityResult under REQUEST_CODE as the system picker gives it: the image's
 * Uri in getData(), or several in getClipData().
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 1;

        /** The most photos to pick; more than one lets the picker return several. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** Whether the picker shows GIFs; the system picker has no such option, so it is ignored. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        /** Whether the picker offers the camera; the system picker has no such option, so it is ignored. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** The photos already picked; the system picker cannot show them, so they are ignored. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Any number can be picked here: photoCount only turns multiple selection on, while
            // PhotoPicker stops at photoCount.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
