/*
 * Gives every screen shared helpers: a title bar whose back button finishes the screen, a single
 * loading dialog, window dimming, camera and gallery launches, bitmap saving and sample-size
 * decoding. loadingDialog is the only private state. showLoading always dismisses the previous
 * dialog first, so at most one dialog is tracked. openCamera points photoUri and cameraImageUri at
 * the same cache file that the camera writes to.
 */
package com.teldaren.circlebuy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.ui.dialog.LoadingDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every screen. The layout carries its own title bar (tv_title, iv_back). Where the screens
 * call one thing by several names, one method does the work and the others hand on to it.
 * BaseFragment uses the loading dialog, saveBitmap and getSampleOptions of its activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The dialog currently shown, or null; dismissLoading clears it.
     */
    private LoadingDialogFragment loadingDialog;

    // 拍照的输出文件
    public Uri photoUri, cameraImageUri;

    /**
     * Call after setContentView: shows the title, and the back button closes the screen (every caller passes showBack true).
     */
    public void initTitleBar(String title, boolean showBack) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Both views must exist in the current layout. findViewById returns null before
        // setContentView or when an id is absent, and this call then throws NullPointerException.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTitle(String title, boolean showBack) {
        initTitleBar(title, showBack);
    }

    public void showLoading(String msg) {
        // Dismissing first means a repeated showLoading replaces the message instead of stacking a
        // second dialog whose reference would be lost.
        dismissLoading();
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.setMessage(msg);
        // Shown under the tag "loading" through the support fragment manager.
        loadingDialog.show(getSupportFragmentManager(), "loading");
    }

    public void showLoadingDialog(String msg) {
        showLoading(msg);
    }

    /**
     * Harmless with nothing shown, after the dialog was closed, and in any activity state.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /**
     * 设置窗口透明度: 0.5f dims the screen behind a popup, 1.0f restores it.
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha makes the whole window translucent, so callers must restore 1.0f when the
        // popup closes or the screen stays dim.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 拍照: the result comes back under request code 1, the photo in photoUri (cameraImageUri).
     */
    public void openCamera() {
        // Both fields point at the same file, and each call reuses camera.jpg, so an earlier photo
        // there is replaced.
        photoUri = cameraImageUri = Uri.fromFile(new File(getCacheDir(), "camera.jpg"));
        // EXTRA_OUTPUT makes the camera write the full image to that file rather than return only
        // a thumbnail in the result data.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 1);
    }

    /**
     * 相册: the result comes back under request code 0, the image in data.getData().
     */
    public void openAlbum() {
        // ACTION_PICK on the external images collection lets the user choose one image from the
        // gallery.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    /**
     * Writes the bitmap to getCacheDir()/image.jpg, the file the uploads send.
     */
    public void saveBitmap(Bitmap bitmap) {
        try {
            // Each call overwrites image.jpg in the cache directory.
            FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "image.jpg"));
            // Quality 100 keeps the most detail and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // On an IOException the trace is printed and the method returns normally, so callers
            // cannot tell whether the file was written.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes at 1/inSampleSize of the width and height.
     */
    public static BitmapFactory.Options getSampleOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: inSampleSize 4 decodes a 4000x3000 image at 1000x750, a sixteenth of the
        // pixels. The decoder treats values of 1 or less as 1.
        options.inSampleSize = inSampleSize;
        return options;
    }

    public BitmapFactory.Options getBitmapOptions(int inSampleSize) {
        return getSampleOptions(inSampleSize);
    }
}
