/*
 * Lets a user replace the face photo used for recognition, after first proving identity with the
 * wallet password. onCreate builds three pieces in order: the password dialog, shown at once; the
 * face dialog, opened by tv_reset; and a bottom popup, opened by that dialog's confirm button.
 * When camera permission is granted in response to a request, the popup's photo option starts
 * FacePhotoActivity. Its result then flows through onActivityResult: a square crop, a preview, and
 * a multipart upload of the picture with the user id. A 200 code from the upload ends the screen;
 * other codes show the server message.
 */
package com.teldaren.circlebuy.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jungly.gridpasswordview.GridPasswordView;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.util.FileUtils;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.SquareImageView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别设置页
 */

public class FaceRecognitionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Root layout; the first dialog is posted to it and the bottom popup is anchored to it.
     */
    private LinearLayout rootLayout;
    private SquareImageView imageView;
    /**
     * PIN field inside the password dialog; it is cleared whenever that dialog closes.
     */
    private GridPasswordView passwordView;
    private Dialog faceDialog;
    private MaterialDialog passwordDialog;
    private PopupWindow popupWindow;

    /**
     * Path returned by the preview screen; it is shown in imageView and then uploaded.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);
        // initViews must run first, because showPasswordDialog posts onto rootLayout and the popup
        // later anchors to it.
        initViews();
        showPasswordDialog();
        createFaceDialog();
        initPopupWindow();
    }

    private void initViews(){
        rootLayout = findViewById(R.id.ll_total);
        initTitleBar("人脸识别", true);
        imageView = findViewById(R.id.siv_image);
        TextView reset = findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    private void showPasswordDialog(){
        // Reuses the wallet payment layout with a new title, so the same grid entry collects the
        // password.
        View view = View.inflate(this, R.layout.popup_pay_wallet, null);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("请输入钱包密码验证身份");
        passwordView = view.findViewById(R.id.pswView);
        passwordDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .cancelable(false)
                .positiveText("验证")
                .positiveColor(getResources().getColor(R.color.blue_dark))
                .negativeColorRes(R.color.gray_black)
                .negativeText("取消")
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the digits on every dismiss, so a dialog shown again after a
                        // failed check starts empty.
                        passwordView.clearPassword();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling the password ends the whole screen, so the face steps cannot
                        // be reached without it.
                        finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog closes before the request; verifyWalletPassword shows it
                        // again on any failure.
                        dialog.dismiss();
                        String password = passwordView.getPassWord();
                        verifyWalletPassword(password);
                    }
                })
                .build();
        // Posted to the root view so the dialog appears after the activity's view is attached, not
        // in the middle of onCreate.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                passwordDialog.show();
            }
        });
    }

    private void createFaceDialog(){
        View view = View.inflate(this, R.layout.dialog_face, null);
        faceDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .cancelable(false)
                .positiveText("验证")
                .positiveColor(getResources().getColor(R.color.blue_dark))
                .negativeColorRes(R.color.gray_black)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the photo-source popup at the bottom and dims the activity to half
                        // opacity; the popup's dismiss listener restores full opacity.
                        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                        setBackgroundAlpha(FaceRecognitionActivity.this, 0.5f);
                    }
                })
                .build();
    }

    private void initPopupWindow(){
        View view = getLayoutInflater().inflate(R.layout.popup_image, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView photo = view.findViewById(R.id.tv_photo);
        photo.setOnClickListener(this);
        TextView picture = view.findViewById(R.id.tv_picture);
        picture.setOnClickListener(this);
        // The gallery choice is hidden, so only the camera choice and cancel can be reached from
        // this popup.
        picture.setVisibility(View.GONE);
        //初始化PopupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹出动画
        popupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        //设置可触摸
        popupWindow.setTouchable(true);
        // Together with the background set below, this lets a touch outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        //设置空背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //关闭时恢复背景亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(FaceRecognitionActivity.this, 1.0f);
            }
        });

    }

    //验证钱包密码
    private void verifyWalletPassword(final String password){
        // The loading dialog is dismissed on both the success and error paths, before any toast or
        // dialog is shown.
        showLoadingDialog("验证中");
        LogUtil.log("FaceRecognitionActivity", ApiUrls.verifyPayPwdUrl);
        // Sends payPwd and uid as form fields; the reply is JSON with an int code and, on failure,
        // a msg string.
        OkHttpUtils.post().url(ApiUrls.verifyPayPwdUrl)
                .addParams("payPwd", password)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        ToastUtils.showShortToast("服务器或网络异常");
                        // A network failure opens the password dialog again so the user can retry.
                        passwordDialog.show();
                    }

                    public void handleResponse(String response, int id){
                        LogUtil.log("FaceRecognitionActivity",  "检查钱包密码:" + response);
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On success the password dialog stays closed and the user continues
                            // through tv_reset. An unreadable reply asks for the password again.
                            if(code == 200){
                                ToastUtils.showShortToast("验证通过，请设置识别照片");

                            } else {
                                // Any code other than 200 shows the server's msg and asks for the
                                // password again.
                                ToastUtils.showShortToast(jsonObject.getString("msg"));
                                passwordDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            passwordDialog.show();
                        }

                    }
                });

    }

    //重置人脸识别图片
    private void resetFaceImage(String picFile){
        // A null or empty path only shows a toast and sends nothing.
        if(!TextUtils.isEmpty(picFile)){
            // suffix keeps the dot; for example, a path ending in photo.jpg gives ".jpg", so the
            // uploaded part is named uid + ".jpg".
            String suffix = picFile.substring(picFile.lastIndexOf(".")); //获取图片格式

            LogUtil.log("FaceRecognitionActivity", "path=" + picFile);

            //进行压缩
            Bitmap bitmap = BitmapFactory.decodeFile(picFile, getBitmapOptions(2));
            // The picture is decoded with the options from getBitmapOptions(2) and passed to
            // saveBitmap; the upload below sends image.jpg from the cache directory, not picFile.
            saveBitmap(bitmap);

            showLoadingDialog("重置中");
            LogUtil.log("FaceRecognitionActivity", "请求重置人脸识别图片:");
            LogUtil.log("FaceRecognitionActivity", MyApplication.getUid());
            // Multipart request: the image goes in the form field "file", and uid is sent as a
            // plain parameter.
            OkHttpUtils.post().url(ApiUrls.addFaceUrl)
                    .addFile("file", MyApplication.getUid() + suffix, new File(getCacheDir(), "image.jpg"))
                    .addParams("uid", MyApplication.getUid())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // On a network error the loading dialog closes with no message, and
                            // the screen stays open.
                            dismissLoadingDialog();
                        }

                        public void handleResponse(String response, int id){
                            LogUtil.log("FaceRecognitionActivity", "重置人脸识别响应:" + response);
                            dismissLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if(code == 200){
                                    ToastUtils.showShortToast("重置成功");
                                    // A 200 reply closes this screen, which ends the flow.
                                    finish();
                                } else {
                                    ToastUtils.showShortToast(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // For an unreadable reply only the stack trace is printed, and the
                                // screen stays open.
                                e.printStackTrace();
                            }

                        }

                    });
        } else {
            ToastUtils.showShortToast("请选择重置图片");
        }

    }

    /**
     * previewActivity
     */
    public void openImagePreview(String url) {
        // A null path does nothing, and no preview is opened.
        if (url == null)
            return;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", url);
        // Request code 3 sends the path returned by the preview to the upload branch of
        // onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * The crop is forced to a 1:1 square with the bottom controls hidden. Its result is handled
     * under UCrop.REQUEST_CROP.
     */
    private void startCrop(UCrop uCrop) {
        // The UCrop builder supplies the source and destination; the extras below add the colours,
        // the square ratio and the hidden controls.
        Intent intent = uCrop.getIntent(this);

        intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
        intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
        intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);

        // setClass fixes the target to UCropActivity.
        intent.setClass(this, UCropActivity.class);

        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * Face flow: FacePhotoActivity returns under 4, the crop under UCrop.REQUEST_CROP, the preview returns
     * under 3, and then the upload runs. Codes 1 and 0 serve camera and gallery picks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if (resultCode == RESULT_OK) { //相机
                // Runs only when cameraImageUri has been set; otherwise a camera result has
                // nothing to crop.
                if (cameraImageUri != null) {
                    // Each crop output gets a new name from the current time in milliseconds, so
                    // repeated attempts write to separate files.
                    Uri outUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                    startCrop(UCrop.of(cameraImageUri, outUri));
                }
            }
        } else if(requestCode == 0){ //图库
            if(resultCode == RESULT_OK){
                if(data != null){
                    Uri uri = data.getData();
                    //裁剪
                    Uri outUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));

                    startCrop(UCrop.of(uri, outUri));
                }
            }
        } else if(requestCode == 3){
            if(resultCode == RESULT_OK){
                if(data != null){
                    imagePath = data.getStringExtra("path");
                    File file = new File(imagePath);
                    // A missing file, or one of length 0, is rejected with a toast before any
                    // upload.
                    if(file.exists() && file.length() > 0){
                        Glide.with(this).load("file://" + imagePath).into(imageView);
                        resetFaceImage(imagePath);
                    } else {
                        ToastUtils.showShortToast("文件未找到");
                    }

                }
            }
        } else if(requestCode == UCrop.REQUEST_CROP){
            // resultCode is not checked here; what matters is whether data carries an output Uri.
            if(data != null){
                Uri uri = UCrop.getOutput(data);
                if(uri != null){
                    openImagePreview(uri.getPath());
                } else {
                    ToastUtils.showShortToast("图片获取失败");
                }
            }
        } else if(requestCode == 4){
            // FacePhotoActivity reports success with result code 4, not RESULT_OK; the saved
            // avatarFile is then cropped into a new cache file.
            if(resultCode == 4){
                File src = FileUtils.avatarFile();
                Uri srcUri = Uri.fromFile(src);
                Uri target = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                startCrop(UCrop.of(srcUri, target));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 0:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated as a refusal.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openAlbum();
                } else {
                    ToastUtils.showShortToast("读取本地文件权限已被禁止");
                }
                break;
            case 1:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Once camera permission is granted, capture goes to FacePhotoActivity under
                    // request 4.
                    Intent intent = new Intent(this, FacePhotoActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    ToastUtils.showShortToast("开启摄像头权限已被禁止");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_reset:
                faceDialog.show();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                break;
            case R.id.tv_photo:
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                // Runtime checks apply only from Android 6.0 (M); earlier versions grant
                // permissions at install, so the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //请求打开摄像头权限
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        return;
                    }
                }
                // When permission is already held, openCamera is called here rather than
                // FacePhotoActivity.
                openCamera();
                break;
            case R.id.tv_picture:
                popupWindow.dismiss();
                setBackgroundAlpha(this, 1.0f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //请求获取本地存储权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        return;
                    }
                }
                openAlbum();
                break;
            default:
                break;
        }
    }

}
