/*
 * Drives the profile ("mine") tab: it shows the user's name, gender, student number, school and
 * class, and lets the user edit them or replace the avatar. onCreateView builds the views, the
 * avatar-source popup and the edit dialog, then fetches the profile; pull-to-refresh and a
 * successful edit fetch it again. The fetched values are kept in fields that the edit dialog reads
 * when it opens and that the class-list button reads through classId. The avatar moves through
 * permission check, camera or gallery, crop, file upload, then a second request that stores the
 * returned path on the user. MyApplication.getType() decides which fields are shown and which ones
 * must be filled in.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.GradeInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.CodePayActivity;
import com.teldaren.circlebuy.ui.activity.MsgActivity;
import com.teldaren.circlebuy.ui.activity.SettingActivity;
import com.teldaren.circlebuy.ui.activity.ShopCommentActivity;
import com.teldaren.circlebuy.ui.activity.StudentListActivity;
import com.teldaren.circlebuy.ui.activity.SuggestActivity;
import com.teldaren.circlebuy.ui.activity.WalletActivity;
import com.teldaren.circlebuy.ui.activity.WebActivity;
import com.teldaren.circlebuy.ui.dialog.ReviewDialogFragment;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks from the header icons, the comment row and the three popup items, all of
 * which are routed through onClick below.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Inflated fragment layout; every findViewById in initViews and adjustStatusBar searches it,
     * so it must be set first.
     */
    private ViewGroup rootView;
    
    private ImageView avatarView;
    private TextView nameText, genderText, numberText, schoolText, classText, checkButton;
    /**
     * Pull-to-refresh container; each load callback calls finishRefresh on it so the header stops
     * spinning whether the request succeeds or fails.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Background image moved vertically while the refresh header is pulled, to give a parallax
     * effect.
     */
    private ImageView parallaxImage;
    
    public static MineFragment newInstance() {
        return new MineFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initViews creates gradeDialog before initEditDialog registers
        // its listener, and loadUserInfo goes last because its callback writes into the text views
        // found in initViews.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine, container, false);
        adjustStatusBar();
        initViews();
        initPopupWindow();
        initEditDialog();
        loadUserInfo();
        return rootView;
    }
    
    private LinearLayout contentLayout;
    
    private void initViews() {
        // 视差图
        parallaxImage = rootView.findViewById(R.id.parallax);
        
        // Shown only for user type 3; for every other type it keeps the visibility set in the
        // layout.
        checkButton = rootView.findViewById(R.id.tv_check);
        // Created here rather than in initEditDialog, so initViews has to run before
        // initEditDialog or setListener there would hit null.
        gradeDialog = new ReviewDialogFragment();
        if (MyApplication.getType() == 3) checkButton.setVisibility(View.VISIBLE);
        
        contentLayout = rootView.findViewById(R.id.ll_total);
        refreshLayout = rootView.findViewById(R.id.srl_mine);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0f);
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        classicsHeader.setAccentColor(getResources().getColor(R.color.white));
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadUserInfo();
            }
        });
        refreshLayout.setOnMultiPurposeListener(new com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
            }
    
            @Override
            public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Halves the pull distance so the image trails the finger; with parallaxOffset at
                // 0, a 160 px pull moves the image down 80 px.
                int distance = offset / 2;
                parallaxImage.setTranslationY(distance - parallaxOffset);
            }
        });
        rootView.findViewById(R.id.iv_moneycode).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit).setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        // The default avatar is shown while loading and also when the load fails, for example when
        // no icon has been stored yet.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.wode_morentouxiang);
        options.centerCrop().error(R.mipmap.wode_morentouxiang);
        // Stored icon values are paths relative to ApiUrls.ossUrl; updateAvatar uses the same
        // prefix when it reloads the image.
        Glide.with(getActivity()).load(ApiUrls.ossUrl + MyApplication.getIcon()).apply(options).into(avatarView);
        nameText = rootView.findViewById(R.id.tv_name);
        genderText = rootView.findViewById(R.id.tv_gender);
        numberText = rootView.findViewById(R.id.tv_number);
        schoolText = rootView.findViewById(R.id.tv_school);
        classText = rootView.findViewById(R.id.tv_class);
        // 我的钱包
        rootView.findViewById(R.id.tv_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        });
        // 评论
        ((TextView)rootView.findViewById(R.id.tv_comment)).setOnClickListener(this);
        // 关于我们
        rootView.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "type" extra picks what WebActivity shows: 2 for the about page here and 1
                // for help below.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        // 使用帮助
        rootView.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // 意见反馈
        rootView.findViewById(R.id.tv_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SuggestActivity.class));
            }
        });
        // 我的消息
        rootView.findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MsgActivity.class));
            }
        });
       
        // 检查同学
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // classId stays 0 until a profile response carries "cid", so the list can't open
                // before a successful load.
                if (classId == 0) ToastUtils.showLongToast("请刷新获取用户信息");
                else {
                    intent = new Intent(getActivity(), StudentListActivity.class);
                    intent.putExtra("mCid", classId);
                    startActivity(intent);
                }
            }
        });
        // 设置
        rootView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
    }
    
    /**
     * Makes the status bar transparent and draws the layout behind it, then sizes the status_space
     * view to the bar's height so the content starts below it.
     */
    @Override
    public void adjustStatusBar() {
        // The status bar colour API needs Lollipop (API 21); on older devices the spacer keeps the
        // size given in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
    
            View statusSpace = rootView.findViewById(R.id.status_space);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getStatusBarHeight(getActivity());
            // The full screen width and the bar height, for example 1080 by 72 px, are applied to
            // status_space, which must sit in a RelativeLayout for these params.
            statusSpace.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            statusSpace.requestLayout();
        }
    }
    
    /**
     * Reads the platform dimen "status_bar_height" and returns it in pixels, or 0 when the
     * resource can't be found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    
    private Dialog editDialog;
    private EditText nameEdit, numberEdit;
    private TextView gradeText, ensureButton;
    private RadioGroup genderGroup;
    private ReviewDialogFragment gradeDialog;
    /**
     * Builds the profile edit dialog once; its fields are filled again from the loaded profile
     * each time it is shown.
     */
    private void initEditDialog() {
        editDialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_mine, rootView, false);
        nameEdit = view.findViewById(R.id.et_name);
        numberEdit = view.findViewById(R.id.et_number);
        gradeText = view.findViewById(R.id.et_grade);
        genderGroup = view.findViewById(R.id.rg_gender);
        // 按用户类型控制学号栏的显示
        LinearLayout gradeLayout = view.findViewById(R.id.grade_layout);
        LinearLayout numberLayout = view.findViewById(R.id.number_layout);
        // Type 1 shows the class row and the student-number row, types 2 and 3 show only the class
        // row, and any other type keeps the layout's defaults.
        if (MyApplication.getType() == 1) {
            gradeLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        } else if (MyApplication.getType() == 2) {
            gradeLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
        } else if (MyApplication.getType() == 3) {
            gradeLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
        }
        
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
        // Kept in a field so submitUserInfo can disable it while a request is in flight.
        ensureButton = view.findViewById(R.id.tv_ensure);
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUserInfo();
            }
        });
        
        editDialog.setCanceledOnTouchOutside(false);
        // The dialog is 70% of the display width; on a 1080 px wide display that is 756 px, with
        // height wrapping its content.
        editDialog.addContentView(view, new ViewGroup.LayoutParams((int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));
        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Fills the fields from the last loaded profile; before any load they hold null or
                // 0, so the class text reads "0年级0班".
                nameEdit.setText(username);
                numberEdit.setText(stuNum);
                gradeText.setText(grade + "年级" + classNum + "班");
                // A sex value of 1 selects male and any other value selects female, matching the
                // "1"/"2" sent by submitUserInfo.
                genderGroup.check(sex == 1 ? R.id.rb_male : R.id.rb_female);
                // A class picked in an earlier, cancelled session is dropped with its text.
                gradeInfo = null;
            }
        });
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The school id is passed again on every open so the picker lists the classes of
                // the current school.
                Bundle args = new Bundle();
                args.putInt("sc_id", MyApplication.getSid());
                gradeDialog.setArguments(args);
                gradeDialog.show(getFragmentManager(), "");
            }
        });
        gradeDialog.setListener(new ReviewDialogFragment.OnGradeSelectedListener() {
            @Override
            public void onGradeSelected(GradeInfo selectedGrade) {
                // Kept until the dialog is shown again; submitUserInfo sends its scid as "cid".
                gradeInfo = selectedGrade;
                gradeText.setText(selectedGrade.getGrade() + "年级" + selectedGrade.getClassNum() + "班");
            }
        });
    }
    
    private PopupWindow popupWindow;
    /**
     * Builds the bottom popup that offers camera, gallery or cancel for the avatar; all three
     * items are handled in onClick.
     */
    private void initPopupWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_image, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_picture).setOnClickListener(this);
        // The last argument makes the popup focusable, so the back key and outside taps can
        // dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set, here one with a null bitmap, so that outside-touch
        // dismissal takes effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        // However the popup closes, the window is animated back to full opacity and the dim flag
        // is cleared.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(getActivity(), 1.0f);
            }
        });
    }
    
    /**
     * Animates the activity window's alpha from its current value to the target over 250 ms; the
     * avatar click passes 0.5 and every dismiss path passes 1.0.
     */
    public void setWindowAlpha(final Activity activity, float alpha) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(activity.getWindow().getAttributes().alpha, alpha);
        // The dim flag is cleared only when returning to exactly 1.0; any other target turns it
        // on.
        if (alpha == 1.0f) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alphaAnimator.setDuration(250)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = (float) animation.getAnimatedValue();
                        activity.getWindow().setAttributes(params);
                    }
                });
        alphaAnimator.start();
    }
    
    /**
     * Profile values from the last successful load; they are shared by the header texts, the edit
     * dialog and the class-list button.
     */
    private double balance, subsidyPrice;
    private int sex, grade, classNum, classId;
    private String schoolName, username, stuNum;
    /**
     * Posts the uid to the user-info endpoint and copies the returned "data" object into the
     * fields and header texts.
     */
    private void loadUserInfo() {
        LogUtil.log("MineFragment", ApiUrls.getUserInfoUrl);
        OkHttpUtils.post()
                .url(ApiUrls.getUserInfoUrl)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleUserInfoResponse(response, id);
                    }
                    
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Stops the refresh spinner on failure too; the old profile values stay on
                        // screen.
                        refreshLayout.finishRefresh();
                    }
                    
                    // Responses with a code other than 200 change nothing and give no message; a
                    // malformed body is only logged.
                    public void handleUserInfoResponse(String response, int id) {
                        LogUtil.log("MineFragment", "用户信息响应:" + response);
                        refreshLayout.finishRefresh();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {
                                JSONObject data = json.getJSONObject("data");
                                // Each field is copied only when its key is present, so a missing
                                // key leaves the previous value in place.
                                if (data.has("sex")) sex = data.getInt("sex");
                                if (data.has("username")) username = data.getString("username");
                                if (data.has("stuNum")) stuNum = data.getString("stuNum");
                                if (data.has("sname")) schoolName = data.getString("sname");
                                if (data.has("grade")) grade = data.getInt("grade");
                                if (data.has("classNum")) classNum = data.getInt("classNum");
                                if (data.has("balance")) balance = data.getDouble("balance");
                                if (data.has("subsidyPrice")) subsidyPrice = data.getDouble("subsidyPrice");
                                if (data.has("cid")) classId = data.getInt("cid");
                                nameText.setText(username);
                                genderText.setText(sex == 1 ? "男" : "女");
                                // Only type 1 users see their student number, for example
                                // "学号：2023001".
                                if (MyApplication.getType() == 1) {
                                    numberText.setVisibility(View.VISIBLE);
                                    numberText.setText("学号：" + stuNum);
                                } else {
                                    numberText.setVisibility(View.GONE);
                                }
                                // Type 3 users never see the gender label.
                                if (MyApplication.getType() == 3) genderText.setVisibility(View.GONE);
                                schoolText.setText("学校：" + schoolName);
                                classText.setText("班级：" + grade + "年级" + classNum + "班");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * Checks the required fields for the user type, then posts the dialog values together with the
     * uid to the edit endpoint.
     */
    private void submitUserInfo() {
        String nameStr = nameEdit.getText().toString();
        String numberStr = numberEdit.getText().toString();
        String gradeStr = gradeText.getText().toString();
        // Type 1 needs name, number and class text, type 2 needs name and class text, type 3 needs
        // only a name, and any other type skips the check.
        if (MyApplication.getType() == 1) {
            if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(gradeStr)) {
                ToastUtils.showShortToast("请输入完整的个人信息");
                return;
            }
        } else if (MyApplication.getType() == 2) {
            if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(gradeStr)) {
                ToastUtils.showShortToast("请输入完整的个人信息");
                return;
            }
        } else if (MyApplication.getType() == 3) {
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.showShortToast("请输入完整的个人信息");
                return;
            }
        }
        // Disabled until the request returns so repeated taps can't send duplicate updates; both
        // callback paths enable it again. The local classId below shadows the field and is empty
        // when no class was picked since the dialog opened.
        ensureButton.setClickable(false);
        // 性别
        String genderStr = genderGroup.getCheckedRadioButtonId() == R.id.rb_male ? "1" : "2";
        // 年级班级
        String classId = gradeInfo != null ? gradeInfo.getScid() : "";
        LogUtil.log("MineFragment", "请求更新学生信息");
        LogUtil.log("MineFragment", ApiUrls.editUserInfoUrl);
        OkHttpUtils.post()
                .url(ApiUrls.editUserInfoUrl)
                .addParams("username", nameStr)
                .addParams("stuNum", numberStr)
                .addParams("cid", classId)
                .addParams("sex", genderStr)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleSubmitResponse(response, id);
                    }
    
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ensureButton.setClickable(true);
                        // The dialog closes on a network error as well, so edits typed into it are
                        // lost.
                        editDialog.dismiss();
                    }
    
                    public void handleSubmitResponse(String response, int id) {
                        LogUtil.log("MineFragment", "更新学生信息响应" + response);
                        // On any response the button is enabled again and the dialog closed; on
                        // success the profile is fetched again so the header shows the saved
                        // values, and otherwise the server's "msg" is shown.
                        ensureButton.setClickable(true);
                        editDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {
                                loadUserInfo();
                            } else {
                                ToastUtils.showShortToast(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * Class chosen in the picker during the current dialog session, or null when none has been
     * chosen.
     */
    GradeInfo gradeInfo;
    
    /**
     * 上传头像图片文件
     */
    private void uploadAvatar(String path) {
        // An empty path only shows a toast; otherwise the image is previewed, a loading indicator
        // is shown and the upload starts.
        if (!TextUtils.isEmpty(path)) {
            // The path must contain a dot: for ".../a.jpg" the extension is ".jpg", and the
            // uploaded part is named uid plus ".jpg".
            String extension = path.substring(path.lastIndexOf("."));
            Map<String, String> params = new HashMap<>();
            params.put("business", "USER");
            params.put("type", "IMAGE");
            // The preview is decoded from path with the options from createDecodeOptions(2), while
            // the bytes sent come from image.jpg in the cache directory.
            showPreview(BitmapFactory.decodeFile(path, createDecodeOptions(2)));
            LogUtil.log("MineFragment", "文件上传" + path);
            // The loading indicator stays up through the upload and the follow-up updateAvatar
            // call; every failure branch here hides it, and on success updateAvatar's callbacks
            // hide it.
            showLoading("提交中");
            OkHttpUtils.post()
                    .url(ApiUrls.uploadFileUrl)
                    .addFile("file", MyApplication.getUid() + extension, new File(getActivity().getCacheDir(), "image.jpg"))
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleUploadResponse(response, id);
                        }
    
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("服务器或网络异常");
                            hideLoading();
                        }
    
                        public void handleUploadResponse(String response, int id) {
                            LogUtil.log("MineFragment", "文件上传回应:" + response);
                            try {
                                JSONObject jsonResult = new JSONObject(response);
                                if (jsonResult.getInt("code") == 200) {
                                    // The stored file path is the first element of the "data"
                                    // array and is handed on to be saved on the user.
                                    String path = jsonResult.getJSONArray("data").getString(0);
                                    updateAvatar(path);
                                } else {
                                    ToastUtils.showShortToast("图片上传失败");
                                    hideLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("图片上传失败");
                                hideLoading();
                            }
                        }
                    });
        } else {
            ToastUtils.showShortToast("请选择重置图片");
        }
    }
    
    /**
     * 更新图像URL
     */
    private void updateAvatar(String url) {
        // Saves the uploaded file's path as the user's icon through the same edit endpoint used by
        // submitUserInfo.
        LogUtil.log("MineFragment", "请求更新头像");
        LogUtil.log("MineFragment", ApiUrls.editUserInfoUrl);
        OkHttpUtils.post()
                .url(ApiUrls.editUserInfoUrl)
                .addParams("icon", url)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleAvatarUpdateResponse(response, id);
                    }
                    
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                    }
                    
                    public void handleAvatarUpdateResponse(String response, int id) {
                        LogUtil.log("MineFragment", "更新头像响应:" + response);
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {
                                ToastUtils.showShortToast("头像已修改");
                                // The new path is stored in MyApplication so later avatar loads,
                                // such as the one in initViews, use it.
                                MyApplication.setIcon(url);
                                LogUtil.log("MineFragment", url);
                                // Reloads the avatar from ossUrl plus the new path; this request
                                // has no placeholder, unlike the one in initViews.
                                Glide.with(getActivity()).load(ApiUrls.ossUrl + url).apply(new RequestOptions().centerCrop()).into(avatarView);
                            } else {
                                ToastUtils.showShortToast(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * 开启裁剪意图
     */
    private void startCrop(UCrop uCrop) {
        // Opens UCrop with a blue toolbar and status bar, hidden bottom controls and a fixed 1:1
        // aspect ratio, so the avatar comes out square.
        Intent intent = uCrop.getIntent(getActivity());
        intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.blue_dark));
        intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
        intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
        intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
        intent.setClass(getActivity(), UCropActivity.class);
        // UCrop's own crop request code, matched by onActivityResult below.
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }
    
    /**
     * Request code 1 is a camera shot and 0 a gallery pick; both are cropped into a new cache
     * file, code 3 brings back a file path to upload, and the crop result is shown through
     * showCroppedImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {         // 相机拍摄照片
            if (resultCode == Activity.RESULT_OK) {
                if (cameraUri != null) {
                    // The crop target is named by the current time in milliseconds, so each crop
                    // writes a new file in the cache directory.
                    UCrop uCrop = UCrop.of(cameraUri,
                            Uri.fromFile(new File(getActivity().getCacheDir(),
                                    System.currentTimeMillis() + (".jpg"))));
                    startCrop(uCrop);
                }
            }
        } else if (requestCode == 0) {   // 相册选择图片
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    UCrop uCrop = UCrop.of(data.getData(),
                            Uri.fromFile(new File(getActivity().getCacheDir(),
                                    System.currentTimeMillis() + (".jpg"))));
                    startCrop(uCrop);
                }
            }
        }  else if (requestCode == 3) {  // 返回图片路径后上传
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The file is uploaded only if it exists and is not empty; otherwise a "file
                    // not found" toast is shown.
                    String stringPath = data.getStringExtra("path");
                    File file = new File(stringPath);
                    if (file.exists() && file.length() > 0) uploadAvatar(stringPath);
                    else ToastUtils.showShortToast("文件未找到");
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {   // 裁剪器
            // The result code isn't checked here; a missing intent is ignored and a missing output
            // URI shows a toast.
            if (data != null) {
                Uri uri = UCrop.getOutput(data);
                if (uri != null) showCroppedImage(uri.getPath());
                else ToastUtils.showShortToast("图片获取失败");
            }
        }
    }
    
    @Override
    protected void onLazyLoad() { }
    
    /**
     * Permission request code 0 (storage) opens the gallery and code 1 (camera) opens the camera
     * once granted; a denial or an empty result only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:      // 本地存储
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ToastUtils.showShortToast("读取本地文件权限已被禁止");
                }
                break;
            case 1:       // 相机权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtils.showShortToast("开启摄像头权限已被禁止");
                }
                break;
        }
    }
    
    /**
     * parallaxOffset is subtracted from the pull-driven translation in the header listener.
     */
    private int retryCount = 0, parallaxOffset = 0;
    
    @Override
    public void onClick(View view) {
        // The ids come from two layouts: the fragment's icons and comment row, and tv_cancel,
        // tv_photo and tv_picture from the popup.
        switch (view.getId()) {
            case R.id.iv_moneycode:
                startActivity(new Intent(getActivity(), CodePayActivity.class));
                break;
            case R.id.iv_edit:
                editDialog.show();
                break;
            case R.id.iv_avatar:
                // The window dims to half opacity while the popup is open, and the popup is
                // anchored to the bottom of the content layout.
                setWindowAlpha(getActivity(), 0.5f);
                popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_comment:
                startActivity(new Intent(getActivity(), ShopCommentActivity.class));
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                setWindowAlpha(getActivity(), 1.0f);
                break;
            case R.id.tv_photo:
                popupWindow.dismiss();
                setWindowAlpha(getActivity(), 1.0f);
                // From Android 6.0 (API 23) the camera permission is requested at runtime when
                // missing, and onRequestPermissionsResult opens the camera once it is granted;
                // below that the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else openCamera();
                break;
            case R.id.tv_picture:
                popupWindow.dismiss();
                setWindowAlpha(getActivity(), 1.0f);
                // The gallery path works the same way with the external-storage write permission,
                // using request code 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else openGallery();
                break;
        }
    }
}
