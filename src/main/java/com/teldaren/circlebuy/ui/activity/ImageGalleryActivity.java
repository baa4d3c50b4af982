/*
 * Shows a swipeable full-screen pager of the comment pictures passed in the intent, opening at the
 * given position. It closes with a fade when a photo is tapped or back is pressed.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.PhotoPagerAdapter;
import com.teldaren.circlebuy.util.FileUtils;
import com.teldaren.circlebuy.view.ExceptionViewPager;

import java.io.File;
import java.util.List;

/**
 * 图片浏览
 */
public class ImageGalleryActivity extends BaseActivity implements PhotoPagerAdapter.OnPhotoTapListener {
    private static String separator = "/";
    /**
     * Chosen once when the class loads: the internal files directory without external storage,
     * otherwise the external cache directory.
     */
    private static File storageDir = !FileUtils.hasExternalStorage()
            ? MyApplication.getAppContext().getFilesDir()
            : MyApplication.getAppContext().getExternalCacheDir();
    private int position, type;
    private List<CommentPicture> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        // Extras: "picture" is the list, "position" is the starting page (default 0), and "type"
        // is passed to the adapter (default 0).
        pictures = getIntent().getParcelableArrayListExtra("picture");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        initViewPager();
    }

    private void initViewPager(){
        // Image Viewpager
        ExceptionViewPager pager = findViewById(R.id.vp_image);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(type, pictures);
        photoPagerAdapter.setPhotoTapListener(this);
        pager.setAdapter(photoPagerAdapter);
        pager.setCurrentItem(position);
    }

    @Override
    public void onPhotoTap() {
        // A tap goes through onBackPressed, so it gets the same fade transition as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
