/*
 * Gives pages thin wrappers over their host activity's loading dialog and image helpers. It also
 * starts the camera, gallery and preview screens, whose results come back to the page's own
 * onActivityResult under three request codes it must tell apart. The host must be a BaseActivity,
 * because each wrapper casts getActivity().
 */
package com.teldaren.circlebuy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.teldaren.circlebuy.ui.activity.BaseActivity;
import com.teldaren.circlebuy.ui.activity.ImagePreviewActivity;

import java.io.File;

/**
 * Base of the tab and login pages. Every page sits in a BaseActivity, whose loading dialog, saveBitmap
 * and getSampleOptions it uses. The load and status bar hooks are empty; the pages call them themselves.
 */
public class BaseFragment extends Fragment {

    // 拍照的输出文件
    public Uri cameraUri;

    /**
     * Unlike hideLoading, this has no null check: the page must still be attached when it is
     * called.
     */
    public void showLoading(String msg) {
        ((BaseActivity) getActivity()).showLoading(msg);
    }

    /**
     * Harmless with nothing shown and after the page has left its activity.
     */
    public void hideLoading() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    /**
     * Another name for hideLoading, with the same null check.
     */
    public void dismissLoading() {
        hideLoading();
    }

    // 获取状态栏的高度
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; if the resource is not
        // found, the result is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The following hooks do nothing here; the pages override or call them as they need.
     */
    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onLazyLoad() {
    }

    public void adjustStatusBar() {
    }

    public void setupStatusBar() {
    }

    public void initStatusBar() {
    }

    /**
     * 拍照: the result comes back to this page under request code 1, the photo in cameraUri.
     */
    public void openCamera() {
        // Each call reuses the same camera.jpg in the cache dir, so a new photo overwrites the
        // previous one.
        cameraUri = Uri.fromFile(new File(getActivity().getCacheDir(), "camera.jpg"));
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), 1);
    }

    /**
     * 相册: the result comes back to this page under request code 0, the image in data.getData().
     */
    public void openGallery() {
        // Gallery results carry the picked image's Uri and do not write to cameraUri.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    public BitmapFactory.Options createDecodeOptions(int inSampleSize) {
        // Passes straight through to BaseActivity.getSampleOptions.
        return BaseActivity.getSampleOptions(inSampleSize);
    }

    /**
     * Writes the bitmap to getActivity().getCacheDir()/image.jpg, the file the upload sends.
     */
    public void showPreview(Bitmap bitmap) {
        ((BaseActivity) getActivity()).saveBitmap(bitmap);
    }

    /**
     * Shows the cropped image in ImagePreviewActivity; its "path" comes back under request code 3.
     */
    public void showCroppedImage(String path) {
        // Request code 3 keeps the preview's result apart from gallery (0) and camera (1) results
        // in onActivityResult.
        startActivityForResult(new Intent(getActivity(), ImagePreviewActivity.class).putExtra("path", path), 3);
    }
}
