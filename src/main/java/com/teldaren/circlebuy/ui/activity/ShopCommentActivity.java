/*
 * Shows a paged list of comments for the logged-in shop (ten per page, type 3, keyed by the
 * current uid) and lets the merchant reply to one of them. Pull-to-refresh reloads page 1 and
 * replaces the list. Load-more appends the next page until pageNum passes totalPage. Tapping an
 * item's feedback view stores replyPosition, scrolls that item above the input bar and opens the
 * keyboard. Submitting posts the text for that comment and, on success, hides the input and
 * refreshes. A global layout listener measures the keyboard height that the scroll math in
 * scrollToPosition depends on, then removes itself.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CommentInfo;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.CommentAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter
        .OnItemChildClickListener, CommentAdapter.ImageClickListener {

    /**
     * Backing list shared with commentAdapter; it is changed in place with clear and addAll
     * followed by notifyDataSetChanged, so the adapter must keep holding this same instance.
     */
    private List<CommentInfo> comments = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Adapter position of the comment being replied to; -1 until a feedback view is tapped, and
     * replyComment reads comments at this index.
     */
    private int replyPosition = -1;
    /**
     * Keyboard height in pixels from the layout listener; stays 0 until the first keyboard state
     * change is seen.
     */
    private int softKeyboardHeight = 0;
    private LinearLayout layoutComment;
    private EditText etComment;
    private boolean keyboardShown;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * needScroll and scrollPosition carry a pending second scroll from the last branch of
     * scrollToPosition to the scroll listener in initView.
     */
    private boolean needScroll;
    private int scrollPosition;
    /**
     * Set inside the layout listener from the default display height, so it is 0 until the first
     * global layout.
     */
    private int screenHeight;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request: starts at 1, reset to 1 on refresh and incremented only after a code
     * 200 response.
     */
    private int pageNum = 1;
    /**
     * Stays 0 until a response carries data.totalPage, so a load-more before any successful
     * response (pageNum 1 > 0) ends at once without a request.
     */
    private int totalPage;
    private CommentAdapter commentAdapter;
    private TextView tvEmpty;
    private TextView tvCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadComments, because the response callbacks use refreshLayout,
        // tvEmpty and commentAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comment);
        initView();
        loadComments(true);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //测量布局可见区域,当前的Rect
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //得到当前屏幕的高度
                screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                // Height hidden from the window, which includes the status bar. Example: screen
                // 1920 with a visible frame of 72..1000 gives 992, which is above 640 (one third),
                // so the keyboard counts as shown. A frame of 72..1920 gives only 72, so it counts
                // as hidden.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                boolean shownNow = false;
                // 如果键盘被拉出来了
                if (keyboardHeight > screenHeight / 3) {
                    shownNow = true;
                }
                //键盘状态发生变化时才处理
                if ((keyboardShown && !shownNow) || (!keyboardShown && shownNow)) {
                    keyboardShown = shownNow;
                    softKeyboardHeight = keyboardHeight;
                    //监听完软键盘后释放掉监听
                    getWindow().getDecorView().getViewTreeObserver()
                            .removeOnGlobalLayoutListener(layoutListener);
                }
            }
        };
        //给最外层主布局添加监听
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    // 获取状态栏的高度
    public static int getStatusBarHeight(Context context) {
        String _BAR_HEIGHT_RES_NAME = "status_bar_height";
        String _BAR_HEIGHT_RES_TYPE = "dimen";
        String _BAR_HEIGHT_RES_PACKAGE = "android";

        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                _BAR_HEIGHT_RES_NAME, _BAR_HEIGHT_RES_TYPE,
                _BAR_HEIGHT_RES_PACKAGE);

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        initTitle("店铺评价", true);
        refreshLayout=findViewById(R.id.srl_comment);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Both gestures go through loadComments; the flag decides whether pageNum resets to 1 and
        // which finish call stops the spinner.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadComments(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadComments(true);
            }
        });
        recyclerView = findViewById(R.id.rv_comment);
        recyclerView.addItemDecoration(new GridDividerDecoration.Builder(this)
                .setHorizontalColor(R.color.pale)
                        .setHorizontalHeight(1)
                        .build()
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(comments);
        commentAdapter.setOnItemChildClickListener(this);
        commentAdapter.setImageClickListener(this);
        recyclerView.setAdapter(commentAdapter);
        // Finishes the two-step scroll: after the third branch of scrollToPosition starts
        // smoothScrollToPosition, the next scroll state change runs scrollToPosition again with
        // the item now laid out. The flag is cleared first so this happens once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (needScroll) {
                    needScroll = false;
                    scrollToPosition(recyclerView, scrollPosition);
                }
            }
        });
        layoutComment = findViewById(R.id.ll_comment);
        etComment = findViewById(R.id.et_comment);
        tvCommit=findViewById(R.id.tv_comment_commit);
        tvCommit.setOnClickListener(this);

        // Tapping the area outside the input bar closes the reply input.
        findViewById(R.id.view_outside).setOnClickListener(this);
        tvEmpty=findViewById(R.id.tv_empty);
    }

    /**
     * 请求评论列表
     *
     * @param isRefresh 是否为刷新（否则为加载更多）
     */
    private void loadComments(final boolean isRefresh) {
        // Refresh always restarts at page 1. Load-more stops when pageNum is past totalPage; for
        // example, with totalPage 3 and pages 1 to 3 loaded, pageNum is 4, so only the footer is
        // finished.
        if (isRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > totalPage) {
                refreshLayout.finishLoadmore();
                return;
            }
        }
        LogUtil.log("ShopCommentActivity", "请求评论列表");
        LogUtil.log("ShopCommentActivity", ApiUrls.getCommentListByCidOrUidUrl);
        // pageSize is fixed at 10, and the uid comes from MyApplication.
        OkHttpUtils.post()
                .url(ApiUrls.getCommentListByCidOrUidUrl)
                .addParams("pageNum", pageNum + "")
                .addParams("pageSize", "10")
                .addParams("uid", MyApplication.getUid())
                .addParams("type", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                        // Whatever the outcome, the spinner matching the request kind is stopped,
                        // so the list never stays stuck refreshing.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("ShopCommentActivity", "评论列表响应：" + response);
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // The page advances only on code 200; other codes leave both the
                                // list and pageNum unchanged.
                                pageNum++;
                                // totalPage is updated only when data carries it; otherwise the
                                // last known value is kept.
                                if (new JSONObject(jsonObject.getString("data")).has("totalPage")) {
                                    totalPage = new JSONObject(jsonObject.getString("data")).getInt("totalPage");
                                }
                                List<CommentInfo> commentList = JSON.parseArray(jsonObject.getJSONObject("data").getString("list"), CommentInfo.class);
                                // Refresh replaces the list, reopens load-more and shows tvEmpty
                                // when page 1 is empty; load-more appends instead.
                                if (isRefresh) {
                                    comments.clear();
                                    comments.addAll(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                    refreshLayout.setLoadmoreFinished(false);
                                    tvEmpty.setVisibility(commentList.size()==0?View.VISIBLE:View.GONE);
                                } else {
                                    refreshLayout.d(true);
                                    comments.addAll(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                }
                                // An empty page during load-more marks loading as finished, so the
                                // footer stops asking for more.
                                if (commentList.size() == 0 && !isRefresh) {
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 回复评论
     */
    private void replyComment(String reply) {
        // replyPosition must be a valid index into comments at this point; the comment's id is
        // read before the request is sent.
        int id = comments.get(replyPosition).getId();
        LogUtil.log("ShopCommentActivity", "请求回复");
        showLoading("回复中");
        LogUtil.log("ShopCommentActivity", ApiUrls.replyCommentUrl);
        OkHttpUtils.post().url(ApiUrls.replyCommentUrl)
                .addParams("id", id + "")
                .addParams("reply", reply)
                .addParams("id", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("ShopCommentActivity", "回复响应:" + response);
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On success, hides the keyboard and input bar, clears the text and
                            // reloads page 1 so the new reply shows up.
                            if (code == 200) {
                                ToastUtils.showShortToast("回复成功");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                                layoutComment.setVisibility(View.GONE);
                                etComment.setText("");
                                loadComments(true);
                            } else {
                                // Any other code shows the server's info message and keeps the
                                // input open with its text.
                                ToastUtils.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 滑动到指定位置
     */
    private void scrollToPosition(RecyclerView mRecyclerView, int position) {
        // Adapter positions of the first and last attached children, used to choose one of three
        // ways to scroll.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView
                .getChildCount() - 1));
        if (position < firstItem) {
            //第一种可能:跳转位置在第一个可见位置之前，使用smoothScrollToPosition
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //第二种可能:跳转位置在第一个可见位置之后,在最后一个可见位置之前,计算距离顶部的高度，使用smoothScrollBy
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                //放在点击Item的最底部,加上软键盘的高度
                int height = etComment.getMeasuredHeight();
                int itemHeight = mRecyclerView.getChildAt(movePosition).getMeasuredHeight();
                LogUtil.log("子Item高度","ChildHeight:"+itemHeight);
                int itemTop=mRecyclerView.getChildAt(movePosition).getTop();
                LogUtil.log("顶部高度","Top:"+itemTop+"---Height:"+height+"---softHeight:"+softKeyboardHeight);
                // Moves the list so the item's bottom sits just above the keyboard plus twice the
                // input height. Example: input 100, keyboard 800, item 200, screen 1920, status
                // bar 72, itemTop 600 gives 200+800+200-1920+72+600 = -48, so the list shifts 48
                // px the other way to bring the item down.
                int top = (height * 2) + softKeyboardHeight + itemHeight - screenHeight+getStatusBarHeight(this)+itemTop;
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //第三种可能:跳转位置在最后,先使用smoothScrollToPosition滑到指定位置，再次调用needScroll滚到指定position
            mRecyclerView.smoothScrollToPosition(position);
            this.scrollPosition = position;
            this.needScroll = true;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the feedback view is handled; taps on other child views do nothing.
        switch (view.getId()) {
            case R.id.tv_feedback:
                replyPosition = position;
                if (replyPosition != -1){
                    // The last item is scrolled with smoothScrollToPosition only, without the
                    // offset math.
                    if (replyPosition ==comments.size()-1) {
                        recyclerView.smoothScrollToPosition(replyPosition);
                    }else {
                        scrollToPosition(recyclerView,replyPosition);
                    }
                    // Shows the input bar, focuses it and asks for the keyboard, which also
                    // triggers the layout listener on its first appearance.
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    ToastUtils.showShortToast("获取信息失败，请刷新评价列表");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_commit:
                String reply = etComment.getText().toString();
                // Empty text is rejected here, so replyComment never sends an empty reply.
                if (TextUtils.isEmpty(reply)) {
                    ToastUtils.showShortToast("请输入回复内容");
                    return;
                }
                replyComment(reply);
                break;
            case R.id.view_outside:
                hideReplyInput();
                break;
        }
    }

    private void hideReplyInput() {
        // Clears the text, hides the keyboard using the window token of the focused view, drops
        // focus and hides the bar, leaving replyPosition as it was.
        etComment.setText(null);
        View localView = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        etComment.clearFocus();
        layoutComment.setVisibility(View.GONE);
    }

    @Override
    public void onImageClick(int cPosition, int pPosition) {
        // Wraps the comment's single photo string in a one-item list; pPosition is passed as the
        // start index for ImageGalleryActivity, and the screen opens with a fade transition.
        String photo = comments.get(cPosition).getPhoto();
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        ArrayList<CommentPicture> commentPictures = new ArrayList<>();
        commentPictures.add(new CommentPicture(photo));
        intent.putParcelableArrayListExtra("picture", commentPictures);
        intent.putExtra("position", pPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
