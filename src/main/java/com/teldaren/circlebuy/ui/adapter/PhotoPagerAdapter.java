/*
 * Pages through a list of comment pictures in a ViewPager, each page a zoomable PhotoView with a
 * progress bar that is hidden once Glide finishes or fails. The mode given at construction decides
 * where every picture comes from: mode 1 reads a file named by getCm_photo() from the app's cache
 * directory, and any other mode loads ApiUrls.ossUrl joined with the same name. The cache
 * directory is chosen once, when the class loads, and is shared by all instances. Pages are plain
 * Views, added to the container in instantiateItem and removed again in destroyItem.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /** 本地文件分隔符 **/
    private static String separator = "/";

    /** APP缓存路径 **/
    private static File cacheDir;
    /**
     * 1 loads pictures from the local cache directory; every other value loads them from the
     * remote base URL.
     */
    private int mode;

    private List<CommentPicture> pictures = new ArrayList<>();

    static {
        // With external storage mounted, the external cache directory is used; otherwise the
        // internal files directory is used.
        boolean isSdCardExist = FileUtils.isExternalStorageMounted();
        if (!isSdCardExist) {
            cacheDir = MyApplication.getAppContext().getFilesDir();
        } else {
            cacheDir = MyApplication.getAppContext().getExternalCacheDir();
        }
    }

    public PhotoPagerAdapter(int mode, List<CommentPicture> pictures) {
        this.mode = mode;
        this.pictures = pictures;
    }

    /**
     * Receives every tap on any page's photo.
     */
    OnPhotoTapListener photoTapListener;

    public void setPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CommentPicture picture = pictures.get(position);
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_gallery, container, false);
        final PhotoView photoView = rootView.findViewById(R.id.pv_gallery);
        final ProgressBar progressBar = rootView.findViewById(R.id.pb_gallery);

        // Taps are forwarded to photoTapListener with no null check, so setPhotoTapListener must
        // be called before a page can be tapped.
        photoView.setOnPhotoTapListener(new com.github.chrisbanes.photoview.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                photoTapListener.onPhotoTap();
            }
        });

        if (mode == 1) {
            // The path is the cache directory, a slash, and the picture's stored name.
            File file = new File(cacheDir.getAbsolutePath() + separator + picture.getCm_photo());
            Glide.with(container.getContext())
                    .load(file)
                    .apply(new RequestOptions().centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // Both callbacks only hide the progress bar. Returning false leaves
                            // Glide to put the image, or its usual failure handling, on the
                            // PhotoView.
                            if (e != null) {
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(photoView);
        } else {
            // Remote pictures are addressed by appending the stored name to ApiUrls.ossUrl, with
            // the same center crop and progress handling as the local branch.
            Glide.with(container.getContext())
                    .load(ApiUrls.ossUrl + picture.getCm_photo())
                    .apply(new RequestOptions().centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(photoView);
        }

        // PagerAdapter requires the page to be added to the container here. The returned View is
        // the key that is later passed to isViewFromObject and destroyItem.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because the key returned by instantiateItem is the page View itself, an identity
        // comparison is enough.
        return view == object;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }
}
