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
        public PhotoPickerBuilder a(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** A display option of the picker screen; the system picker has none, so it is ignored. */
        public PhotoPickerBuilder a(boolean option) {
            return this;
        }

        /** A display option of the picker screen; the system picker has none, so it is ignored. */
        public PhotoPickerBuilder b(boolean option) {
            return this;
        }

        /** The photos already picked; the system picker cannot show them, so they are ignored. */
        public PhotoPickerBuilder a(ArrayList<String> selected) {
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
