/*
 * Shows the signed-in user's cart as a list of groups fetched from the server, and turns taps on
 * expand, pay, delete, add and reduce into screen changes or server requests. Every quantity edit
 * or delete posts to the server and, on a code 200 reply, calls loadCart again, so the list is
 * rebuilt from server data and not changed locally. cartLists is the one list shared by the
 * adapter and every handler, and positions from the adapter index into it as last loaded. The cart
 * reloads on resume and on EventBus posts of a BookingEvent or a true Boolean, received between
 * onCreate and onDestroy. Response handlers use cartAdapter and emptyView, which initRecyclerView
 * sets.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CartFoodInfo;
import com.teldaren.circlebuy.domain.CartItem;
import com.teldaren.circlebuy.domain.CartList;
import com.teldaren.circlebuy.event.BookingEvent;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.PrepareOrderActivity;
import com.teldaren.circlebuy.ui.adapter.CartAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：订餐页面购物车
 */
public class CartFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, CartAdapter.AddListener, CartAdapter.ReduceListener {

    /**
     * The inflated layout; setupStatusBar and initRecyclerView both look views up in it, so
     * onCreateView assigns it first.
     */
    private View rootView;
    private CartAdapter cartAdapter;
    private TextView emptyView;
    /**
     * The same instance is handed to CartAdapter, so loadCart refills it in place rather than
     * replacing it, keeping the adapter pointed at current data.
     */
    private List<CartList> cartLists = new ArrayList<>();

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guarded because registering a subscriber that is already registered makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this))
            //注册一个EventBus的活动
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        //解绑EventBus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING runs this on whatever thread posts the event; any BookingEvent reloads the whole
     * cart.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void cartMessage(BookingEvent bookingEvent) {

        bookingEvent.getPosition();

        loadCart();
    }
    /**
     * 收到通知后刷新购物车
     *
     * @param isAdd 为true时重新加载
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void cartMessage(Boolean isAdd) {
        // Only a true value triggers a reload; a posted false is ignored.
        if (isAdd) {
           loadCart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment hands the view back to the framework, which
        // attaches it.
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        setupStatusBar();

        initRecyclerView();

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setupStatusBar() {
        // Below API 21 none of this runs, so the status_space view keeps its size from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getActivity().getWindow();
            //取消半透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            // With the layout extended under a transparent status bar, this spacer is sized to the
            // full screen width and the status bar height so the content below starts under the
            // bar.
            View statusSpace = rootView.findViewById(R.id.status_space);
            //设置颜色
            statusSpace.setBackgroundColor(getResources().getColor(R.color.blue_dark));
            //获取Width参数
            int width = getResources().getDisplayMetrics().widthPixels;
            int statusBarHeight = getStatusBarHeight(getActivity());
            statusSpace.setLayoutParams(new LinearLayout.LayoutParams(width, statusBarHeight));
            //request layout
            statusSpace.requestLayout();
        }
    }

    private void initRecyclerView() {

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_cart);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The default animator is a SimpleItemAnimator, so the cast holds; turning off change
        // animations stops rows from cross-fading when their contents change.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // A 4-unit pale horizontal divider separates the cart groups.
        recyclerView.addItemDecoration(new GridDividerDecoration.Builder(getActivity()).
                setHorizontalHeight(4).
                setHorizontalColor(R.color.pale).
                build());
        cartAdapter = new CartAdapter(cartLists);
        // Child clicks (expand, pay, delete) and the adapter's add and reduce callbacks all come
        // back to this fragment.
        cartAdapter.setOnItemChildClickListener(this);
        cartAdapter.setAddListener(this);
        cartAdapter.setReduceListener(this);
        recyclerView.setAdapter(cartAdapter);

        emptyView = rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes the list match the server after returning from another
        // screen, such as the order screen opened by pay.
        loadCart();
    }

    /**
     * 获取购物车列表
     */
    private void loadCart() {

        LogUtil.log("CartFragment", "请求购物车列表");
        LogUtil.log("CartFragment", ApiUrls.getCartUrl);
        LogUtil.log("CartFragment", MyApplication.getUid());
        // Paired with hideLoading in both the error and response paths below.
        showLoading("购物车列表");
        OkHttpUtils.post().url(ApiUrls.getCartUrl).
                addParams("uid", MyApplication.getUid()).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id) {
                        LogUtil.log("CartFragment", "购物车列表响应:" + response);
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other code leaves the shown list and the empty view as they
                            // were.
                            if (jsonObject.getInt("code") == 200) {

                                List<CartList> list = JSON.parseArray(jsonObject.getString("data"), CartList.class);
                                // Sorting uses CartList's own compareTo, so CartList must be
                                // Comparable; the group order shown is whatever that defines.
                                Collections.sort(list);

                                // Clear then addAll on the same list, followed by a full notify,
                                // since groups may be added, removed or reordered.
                                cartLists.clear();
                                cartLists.addAll(list);
                                cartAdapter.notifyDataSetChanged();
                                // The empty hint shows only when the server returns zero groups.
                                emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * position picks the group and cposition the item in it; flag 1 adds one and any other flag
     * subtracts one, floored at 0 (num 3 with flag 2 gives 2, num 0 with flag 2 gives 0). The new
     * absolute count is sent, not a change. The loading dialog is opened by onAdd or onReduce and
     * closed in these callbacks.
     */
    private void changeNum(final int position, final int cposition, int flag) {

        CartFoodInfo info = cartLists.get(position).getList().getInfo().get(cposition);

        final int _id = info.getId();
        int num = info.getNum();
        if (flag == 1) {
            num += 1;
        } else {
            num -= 1;
            if (num <= 0) {
                num = 0;
            }
        }

        LogUtil.log("CartFragment", "num=" + num);
        LogUtil.log("CartFragment", "_id=" + _id);

        // Building both BigDecimals from strings keeps decimal values exact before multiplying;
        // for example a price of 0.1 and num 3 gives 0.3 before floatValue.
        BigDecimal numDecimal = new BigDecimal(String.valueOf(num));
        BigDecimal priceDecimal = new BigDecimal(String.valueOf(info.getPrice()));
        float total = numDecimal.multiply(priceDecimal).floatValue();
        LogUtil.log("CartFragment", "单个商品：single==>  totalPrice=" + total);

        LogUtil.log("CartFragment", "编辑购物车：");
        LogUtil.log("CartFragment", ApiUrls.editCartUrl);
        // The server gets the item id and the resulting count.
        OkHttpUtils.post().url(ApiUrls.editCartUrl).addParams("id", _id + "").addParams("num", num + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On failure, loading is hidden but nothing reloads, so the old count stays on
                // screen.
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String response, int id) {
                LogUtil.log("CartFragment", "编辑购物车响应:" + response);

                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        loadCart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Deletes one item by sending its single id as the ids parameter, then reloads on success; no
     * loading dialog is shown for this request.
     */
    private void removeItem(int position, int cposition) {

        List<CartFoodInfo> info = cartLists.get(position).getList().getInfo();
        final int _id = info.get(cposition).getId();

        //移除单个商品
        LogUtil.log("CartFragment", "请求移出购物车_id=" + _id);
        LogUtil.log("CartFragment", ApiUrls.deleteCartUrl);
        OkHttpUtils.post().url(ApiUrls.deleteCartUrl).addParams("ids", _id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String response, int id) {
                LogUtil.log("CartFragment", "移出购物车响应:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        loadCart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Deletes every item in one group in a single request by joining their ids with commas; ids 5,
     * 9 and 12 become "5,9,12". The first-element check keeps a leading comma out, and a group
     * with no items sends an empty ids value.
     */
    private void deleteItem(int position) {

        List<CartFoodInfo> info = cartLists.get(position).getList().getInfo();

        //删除条目
        //拼接条目id
        String ids = "";
        for (CartFoodInfo ci : info) {
            if (ids.length() == 0) {
                ids += ci.getId();
            } else {
                ids = ids + "," + ci.getId();
            }
        }

        LogUtil.log("CartFragment", "删除条目:");
        LogUtil.log("CartFragment", "ids:" + ids);
        LogUtil.log("CartFragment", ApiUrls.deleteCartUrl);
        OkHttpUtils.post().url(ApiUrls.deleteCartUrl).
                addParams("ids", ids).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String response, int id) {
                LogUtil.log("CartFragment", "请求移出购物车:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        loadCart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The view ids come from the adapter's item layout; position is final so the dialog callback
     * below can use it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            // Expanding is local only: it flips the group's flag and redraws, with no server call.
            case R.id.ll_expand:
                boolean expand = cartLists.get(position).isExpand();
                cartLists.get(position).setExpand(!expand);
                adapter.notifyDataSetChanged();
                break;
            // Sends the group's CartItem to the order screen with type 2, so CartItem travels as a
            // Serializable or Parcelable extra.
            case R.id.tv_pay:
                //点击结算订单
                CartItem carts = cartLists.get(position).getList();
                Intent intent = new Intent(getActivity(), PrepareOrderActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("item", carts);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            // Removes the whole group, but only after the user confirms in the dialog.
            case R.id.iv_delete:

                MaterialDialog remove = new MaterialDialog.Builder(getActivity()).
                        title("移出购物车").
                        content("确定要将选中的该日期餐品移出购物车吗?").
                        positiveText("移除").
                        onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteItem(position);
                            }
                        }).build();
                remove.show();
                break;
        }
    }

    @Override
    public void onAdd(int position, int cposition) {
        // Loading is shown here and hidden in changeNum's callbacks.
        showLoading("添加数量");
        changeNum(position, cposition, 1);
    }

    @Override
    public void onReduce(final int position, final int cposition) {

        // At a count of 1, reducing would reach zero, so the user is asked to confirm and the item
        // goes through the delete request instead of being edited to zero. Higher counts go to
        // changeNum with flag 2.
        int num = cartLists.get(position).getList().getInfo().get(cposition).getNum();
        if (1 == num) {
            MaterialDialog remove = new MaterialDialog.Builder(getActivity()).
                    title("移除餐品").
                    content("当前餐品数量为1，减少数量餐品将移出购物车，确定要移除吗？").
                    positiveText("移除").
                    positiveColor(getResources().getColor(R.color.blue_dark)).
                    onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            removeItem(position, cposition);
                        }
                    }).build();
            remove.show();
        } else {
            showLoading("减少数量");
            changeNum(position, cposition, 2);
        }
    }
}
