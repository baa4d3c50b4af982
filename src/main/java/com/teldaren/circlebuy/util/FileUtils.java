/*
 * Checks on storage and the path of one cached file.
 */
package com.teldaren.circlebuy.util;

import android.os.Environment;

import com.teldaren.circlebuy.global.MyApplication;

import java.io.File;

public class FileUtils {

    public static boolean isExternalStorageMounted() {
        // True only when the state is exactly MEDIA_MOUNTED; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage() {
        return isExternalStorageMounted();
    }

    /**
     * The one file the face photo is saved to and read back from.
     */
    public static File avatarFile() {
        // The cache dir may be cleared by the system, so callers must handle the file being
        // missing.
        return new File(MyApplication.getAppContext().getCacheDir(), "avatar.jpg");
    }
}
