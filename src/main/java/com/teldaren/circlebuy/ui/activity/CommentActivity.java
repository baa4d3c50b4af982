/*
 * Collects a review for one order: a star score, the comment text, an anonymous flag and an
 * optional single image. It posts these to the comment endpoint and tells listeners which order
 * was reviewed. The single image comes from the popup menu's camera or album choice, goes through
 * a square UCrop step and ImagePreviewActivity, and the path that comes back is kept in imagePath.
 * Separately, a three-column grid backed by selectedImages lets the user pick up to three images,
 * each copied into the cache dir. Submitting uploads imagePath first when one is set, then posts
 * the comment with the returned URL; one loading dialog spans both requests.
 */
package com.teldaren.circlebuy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.event.OrderEvent;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.ImagePickerAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Read from the Intent in onCreate and used at once by initViews, so the launching Intent must
     * carry orderInfo.
     */
    private OrderInfo orderInfo;

    private TextView countText;

    private MaterialRatingBar ratingBar; //评分条
    private EditText commentInput; //评价内容
    private CheckBox anonymousCheck; //是否匿名
    /**
     * Paths of cache copies shown in the grid. The adapter is built from this list and refreshed
     * with notifyDataSetChanged after additions, and onActivityResult stops adding once it holds
     * three.
     */
    private ArrayList<String> selectedImages = new ArrayList<>(); //选择的图片
    private List<String> imageList = new ArrayList<>();

    private ImagePickerAdapter imageAdapter;

    private PopupWindow popupWindow;
    private LinearLayout totalLayout;
    private ImageView imageView;
    /**
     * Index from the launching Intent, returned unchanged in the OrderEvent together with gyId.
     */
    private int position;
    /**
     * Path of the image accepted in ImagePreviewActivity. While it is null or empty, submitting
     * skips the upload and sends an empty photo.
     */
    private String imagePath;

    private int gyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        orderInfo = getIntent().getParcelableExtra("orderInfo");
        position = getIntent().getIntExtra("position",0);
        gyId = getIntent().getIntExtra("gy_id",0);
        initViews();
        initPopup();
    }

    private void initViews() {
        initTitle("填写评价", true);
        totalLayout = findViewById(R.id.ll_total);
        RequestOptions options = new RequestOptions();
        options.centerCrop().placeholder(R.mipmap.img_morentupian).error(R.mipmap.img_morentupian);
        ImageView photoView = findViewById(R.id.iv_photo);
        // The order's photo field is appended to ApiUrls.ossUrl, and the placeholder covers both
        // loading and load failure.
        Glide.with(this).load(ApiUrls.ossUrl + orderInfo.getPhoto()).apply(options).into(photoView);
        TextView nameText = findViewById(R.id.tv_name);
        nameText.setText(orderInfo.getFoodName());
        TextView timeText = findViewById(R.id.tv_time);
        timeText.setText(orderInfo.getSubTime());
        TextView priceText = findViewById(R.id.tv_price);
        priceText.setText("¥" + orderInfo.getPrice());
        ratingBar = findViewById(R.id.mrb_star);
        countText = findViewById(R.id.tv_count); //文字个数
        commentInput = findViewById(R.id.et_comment);
        commentInput.addTextChangedListener(this);
        imageView = findViewById(R.id.iv_image);
        imageView.setOnClickListener(this);
        anonymousCheck = findViewById(R.id.cb_anonymous);
        TextView commitText = findViewById(R.id.tv_commit);
        commitText.setOnClickListener(this);
        RecyclerView imageList = findViewById(R.id.rv_album);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.addItemDecoration(new GridDividerDecoration.Builder(this)
                .setDividerColor(R.color.white)
                .setDividerSize(16).build());
        imageAdapter = new ImagePickerAdapter(selectedImages);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 初始化选择菜单
     */
    private void initPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_image, null);
        TextView cancelText = popupView.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        TextView photoText = popupView.findViewById(R.id.tv_photo);
        photoText.setOnClickListener(this);
        TextView pictureText = popupView.findViewById(R.id.tv_picture);
        pictureText.setOnClickListener(this);
        // The last argument makes the popup focusable. The null-bitmap background gives the window
        // a background, so setOutsideTouchable also dismisses it on older platform versions.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Restores full opacity however the popup closes, including outside taps that never reach
        // onClick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(CommentActivity.this, 1.0f);
            }
        });
    }

    /**
     * Request code 3 routes the preview's answer to the branch in onActivityResult that stores
     * imagePath and shows the image. A null crop path is ignored.
     */
    public void openImagePreview(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 3);
    }

    /**
     * 点击图片项，添加或预览图片
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // View type 1 is the add cell: it opens the picker capped at three, starting from the
        // current selection. Any other cell previews selectedImages from the tapped index.
        if (imageAdapter.getItemViewType(position) == 1) {
            PhotoPicker.builder()
                    .setPhotoCount(3)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .setSelected(selectedImages)
                    .start(this);
        } else {
            PhotoPreview.builder()
                    .setPhotos(selectedImages)
                    .setCurrentItem(position)
                    .start(this);
        }
    }

    /**
     * Shows the loading dialog for the whole submit. It is dismissed either on an upload failure
     * here or by submitComment's callbacks, so no other path may leave it open.
     */
    private void uploadImage(String imagePath) {
        showLoading("提交中");
        if (!TextUtils.isEmpty(imagePath)) {
            // Keeps the extension from the last dot: "/cache/123.jpg" gives ".jpg", so the
            // uploaded file is named uid + ".jpg".
            String imageSuffix = imagePath.substring(imagePath.lastIndexOf("."));
            Map<String, String> params = new HashMap<>();
            params.put("business", "USER");
            params.put("type", "IMAGE");
            // The image is decoded with getSampleOptions(2) and passed to saveBitmap before the
            // request is built; the request then attaches image.jpg from the cache dir.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, getSampleOptions(2));
            saveBitmap(bitmap);
            LogUtil.log("CommentActivity", "文件上传:" + imagePath);
            OkHttpUtils.post()
                    .url(ApiUrls.uploadFileUrl)
                    .addFile("file", MyApplication.getUid() + imageSuffix, new File(getCacheDir(), "image.jpg"))
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("服务器或网络异常");
                            dismissLoading();
                        }

                        public void handleResponse(String response, int id) {
                            LogUtil.log("CommentActivity", "文件上传回应:" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // Success means code 200 and a data array whose first entry
                                // becomes the photo URL. The loading dialog stays up here because
                                // submitComment dismisses it.
                                if (object.getInt("code") == 200) {
                                    JSONArray array = object.getJSONArray("data");
                                    String url = array.getString(0);
                                    submitComment(url);
                                } else {
                                    ToastUtils.showShortToast("上传失败");
                                    dismissLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("上传失败");
                                dismissLoading();
                            }
                        }
                    });
        } else {
            // With no image the comment goes straight out with an empty photo parameter.
            submitComment("");
        }
    }

    /**
     * 提交请求
     */
    private void submitComment(String imageUrl) {
        float rating = ratingBar.getRating();
        String content = commentInput.getText().toString();
        String anomy = anonymousCheck.isChecked() ? "1" : "0";
        // The cast truncates: a 3.5-star rating is sent as 3.
        int score = (int) rating;
        LogUtil.log("CommentActivity", "请求评价:" + orderInfo.getId());
        LogUtil.log("CommentActivity", "result:" + score);
        LogUtil.log("CommentActivity", ApiUrls.addCommentUrl);
        OkHttpUtils.post()
                .url(ApiUrls.addCommentUrl)
                .addParams("anomy", anomy)
                .addParams("oid", orderInfo.getId() + "")
                .addParams("photo", imageUrl)
                .addParams("remark", content)
                .addParams("score", score + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast("服务器或网络异常");
                        e.printStackTrace();
                        dismissLoading();
                    }

                    public void handleResponse(final String response, int id) {
                        LogUtil.log("CommentActivity", "评论响应:" + response);
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                ToastUtils.showLongToast("评价成功");
                                // The event carries gyId, a status text and the position from the
                                // Intent. It is posted before finish, and the screen closes only
                                // on a 200 reply.
                                EventBus.getDefault().post(new OrderEvent(gyId, "订单已评价",position));
                                finish();
                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that isn't valid JSON is only logged; no toast appears and
                            // the screen stays open.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against 50, e.g. 12 characters reads 12/50字.
        countText.setText(commentInput.length() + "/50字");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image: //开始选择图片
                popupWindow.showAtLocation(totalLayout, Gravity.BOTTOM, 0, 0);
                // Dims the window behind the popup; the dismiss listener and the menu taps set it
                // back to 1.0.
                setBackgroundAlpha(this, 0.5f);
                break;
            case R.id.tv_cancel: //取消
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                break;
            case R.id.tv_picture: //选个本地图片
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                // On Android 6 and later the storage permission must be granted first. Request
                // code 0 brings the answer to onRequestPermissionsResult, which opens the album on
                // a grant; older versions go straight to openAlbum.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    openAlbum();
                }
                break;
            case R.id.tv_photo: //拍摄一张
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                // Same pattern for the camera, with request code 1 mapped to openCamera in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    openCamera();
                }
                break;
            case R.id.tv_commit:
                String content = commentInput.getText().toString();
                // Text is required; the image is optional and uploadImage decides whether to send
                // one.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入评论内容");
                    return;
                }
                uploadImage(imagePath);
                break;
        }
    }

    /**
     * 开始图片裁剪
     */
    private void startCrop(UCrop builder) {
        // Adds toolbar and status-bar colours, hidden bottom controls and a fixed 1:1 aspect ratio
        // to UCrop's Intent, then starts UCropActivity with UCrop.REQUEST_CROP so the result comes
        // back to onActivityResult.
        Intent intent = builder.getIntent(this);
        intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
        intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
        intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);
        intent.setClass(this, UCropActivity.class);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { //拍照
            if (resultCode == RESULT_OK) {  //开始进入图片处理
                // photoUri is the camera's output location; when it is null there is nothing to
                // crop.
                if (photoUri == null) {
                    return;
                }
                // The crop output gets a millisecond-stamped name in the cache dir, so each crop
                // writes a new file.
                UCrop builder = UCrop.of(photoUri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")));
                startCrop(builder);
            }
        } else if (requestCode == 0) { //本地图片
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The content URI of the picked image is used directly as the crop source.
                    UCrop builder = UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")));
                    startCrop(builder);
                }
            }
        } else if (requestCode == 3) { //图片预览
            if (resultCode == RESULT_OK && data != null) {
                imagePath = data.getStringExtra("path");
                File file = new File(imagePath);
                // Only an existing, non-empty file is shown in imageView; otherwise a not-found
                // toast appears.
                if (file.exists() && file.length() > 0) {
                    Glide.with(this).load("file://" + imagePath).into(imageView);
                } else {
                    ToastUtils.showShortToast("文件未找到");
                }
            }
        } else if (requestCode == PhotoPicker.REQUEST_CODE) { //选择的图片, as the system picker gives them
            if (resultCode == RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                // A multi-select result arrives as ClipData and a single pick arrives in getData,
                // so both are gathered into one list.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Stops at three images: with two already selected and three picked, only the
                // first new one is copied.
                for (int i = 0; i < uris.size() && selectedImages.size() < 3; i++) {
                    selectedImages.add(copyToCache(uris.get(i)));
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) { //裁剪结束
            // The crop branch reads data rather than resultCode, and only an output URI moves on
            // to the preview.
            if (data != null) {
                Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    openImagePreview(uri.getPath());
                } else {
                    ToastUtils.showShortToast("图片获取失败");
                }
            }
        }
    }

    /**
     * The grid and the preview show local files: a picked image is copied into the cache.
     */
    private String copyToCache(Uri uri) {
        // The name joins the current milliseconds with the list size, so images copied in the same
        // millisecond still differ, e.g. <ms>_0.jpg and then <ms>_1.jpg.
        File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + selectedImages.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals end of stream; the try-with-resources
            // closes both streams.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 0 and 1 match the album and camera requests made in onClick. An empty
        // grantResults, as when the dialog is interrupted, counts as a denial.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ToastUtils.showShortToast("读取本地文件权限已被禁止");
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtils.showShortToast("开启摄像头权限已被禁止");
                }
                break;
        }
    }
}
