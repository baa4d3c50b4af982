/*
 * Shows the signed-in user's orders for one chosen day and lets them cancel an order or go on to
 * collect it. The visible day lives in two fields that must change together: the Calendar, which
 * feeds the picker and the weekday label, and the formatted date string, which is what gets sent
 * to the server. loadOrders posts that date and the uid, then refills the one orderList that the
 * adapter holds; it runs on every resume, on refresh, on each date change and after a successful
 * cancel. Each list row's cancel and take buttons come back through onItemChildClick, indexed by
 * position into that same list.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.TakeActivity;
import com.teldaren.circlebuy.ui.adapter.OrderListAdapter;
import com.teldaren.circlebuy.util.DateFormatUtils;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：订单列表界面
 */

public class OrderFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, DatePickerDialog.OnDateSetListener {
    private View rootView;//fragment根布局
    private TextView emptyView;//空视图
    /**
     * Formatted date sent as subDate; it is empty only until initViews sets it from the calendar,
     * and it is then rewritten in onDateSet.
     */
    private String date = "";
    private TextView dateText;//显示日期
    private TextView dayText;//显示星期几
    /**
     * The adapter keeps this exact list object, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<OrderInfo> orderList = new ArrayList<>();//订单数据列表
    private OrderListAdapter orderAdapter;
    /**
     * Starts at today; onDateSet moves it to the picked day, and the picker opens on whatever day
     * it holds.
     */
    private Calendar calendar = Calendar.getInstance();//日期
    /**
     * Index 0 is blank because Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY); for
     * example Calendar.MONDAY is 2, which gives "星期一".
     */
    private String[] weekdayNames = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};//星期几


    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // Must come after the inflate, since initStatusBar looks up status_space in rootView.
        initStatusBar();
        initViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initStatusBar() {
        // From API 21 on, the window draws a transparent status bar over the content. A spacer
        // view sized to the status bar then gives that band its blue colour; below 21 nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            View statusSpace = rootView.findViewById(R.id.status_space);
            statusSpace.setBackgroundColor(getResources().getColor(R.color.blue_dark));
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getStatusBarHeight(getActivity());
            // Full screen width and exactly the status bar height, so the content starts just
            // below the bar. These are LinearLayout params, so they fit only a LinearLayout
            // parent.
            statusSpace.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            statusSpace.requestLayout();
        }
    }

    private void initViews() {
        ImageView refresh = rootView.findViewById(R.id.iv_refresh);
        refresh.setOnClickListener(this);
        RelativeLayout dateSelect = rootView.findViewById(R.id.rl_date);
        dateSelect.setOnClickListener(this);
        //初始化日期
        date = DateFormatUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DATE));
        dateText = rootView.findViewById(R.id.tv_date);
        dateText.setText(date);
        //初始化星期几
        dayText = rootView.findViewById(R.id.tv_day);
        dayText.setText(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)]);

        //初始化历史订单列表
        RecyclerView orderListView = rootView.findViewById(R.id.rv_order);
        orderListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration builder needs the host activity, so it is only added while the fragment
        // is attached.
        if (isAdded()) {
            //添加分隔线
            RecyclerView.ItemDecoration divider = new GridDividerDecoration.Builder(getActivity())
                    .setHorizontalColor(R.color.pale)
                    .setHorizontalHeight(1)
                    .build();
            orderListView.addItemDecoration(divider);
        }
        orderAdapter = new OrderListAdapter(orderList);
        orderAdapter.setOnItemChildClickListener(this);
        orderListView.setAdapter(orderAdapter);
        // Hidden or shown by loadOrders depending on whether the refreshed list is empty.
        emptyView = rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list current again after the user returns from
        // another screen, such as TakeActivity.
        loadOrders();
    }

    /**
     * 加载历史订单数据
     */
    private void loadOrders() {
        LogUtil.print("OrderFragment", "请求订单列表" + MyApplication.getUid());
        LogUtil.print("OrderFragment", "subDate----------------" + date);
        LogUtil.print("OrderFragment", ApiUrls.getMyOrderListUrl);
        // Each path through the callback dismisses this loading state: onError does it directly,
        // and parseOrderList does it first.
        showLoading("订单列表:");
        OkHttpUtils.post().url(ApiUrls.getMyOrderListUrl)
                .addParams("subDate", date)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        dismissLoading();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseOrderList(response, id);
                    }

                    public void parseOrderList(String response, int id) {
                        dismissLoading();
                        LogUtil.print("OrderFragment", "订单列表响应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 200 replaces the list. Any other code leaves the current
                            // rows and the empty view as they are, with no message.
                            if (code == 200) {
                                String orderData = jsonObject.getString("data");
                                //解析 Json 字符串
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                List<OrderInfo> list = gson.fromJson(orderData, new com.google.gson.reflect.TypeToken<List<OrderInfo>>() {
                                }.getType());
                                orderList.clear();
                                // The rows are replaced wholesale rather than merged, so any order
                                // that the server no longer returns disappears.
                                orderList.addAll(list);
                                orderAdapter.notifyDataSetChanged();
                                emptyView.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON, or that lacks code or data, is
                            // shown as an empty day.
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            e.printStackTrace();

                        }
                    }
                });

    }

    /**
     * 列表中的子控件的点击监听回调
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used as a direct index into orderList, so it depends on the adapter and the
        // list having the same order. order is final because the dialog callback captures it.
        final OrderInfo order = orderList.get(position);
        switch (view.getId()) {
            case R.id.tv_cancel://取消订单

                new MaterialDialog.Builder(getActivity())
                        .title("取消订单")
                        .content("该订单将会失效并退回订单金额,确定要取消吗？")
                        .positiveText("确定")
                        .positiveColor(getActivity().getResources().getColor(R.color.red_dark))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs only when the user confirms; dismissing the dialog cancels
                                // nothing.
                                cancelOrder(order);
                            }
                        })
                        .show();
                break;
            case R.id.tv_take://取餐
                List<OrderInfo> infoList = new ArrayList<>();
                infoList.clear();
                infoList.add(order);
                // A takeEnable value of exactly 1 opens the take screen; any other value only
                // shows the toast.
                if (1 == order.getTakeEnable()) {//可以取餐
                    Intent take = new Intent(getActivity(), TakeActivity.class);
                    // TakeActivity receives a one-element list holding this order. The cast
                    // succeeds because infoList is an ArrayList, and OrderInfo has to be
                    // Parcelable for the extra.
                    take.putParcelableArrayListExtra("orderInfo", (ArrayList<? extends Parcelable>) infoList);
                    take.putExtra("position", position);
                    take.putExtra("gy_id", order.getType());
                    startActivity(take);
                } else {
                    ToastUtils.showLongToast("未到可以取餐时间");
                }

                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh:
                loadOrders();
                break;
            case R.id.rl_date:
                // The picker opens on the day currently shown. Its month is zero-based like
                // Calendar.MONTH, which matches what onDateSet stores back.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.setAccentColor(getResources().getColor(R.color.blue_dark));
                datePickerDialog.show(getActivity().getFragmentManager(), "选择订单日期");
                break;
            default:
                break;
        }
    }

    /**
     * 日期变化的监听回调
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        date = DateFormatUtils.formatDate(year, monthOfYear, dayOfMonth);
        // Updating the calendar before the weekday lookup means DAY_OF_WEEK is worked out for the
        // new day and not the old one.
        calendar.set(year, monthOfYear, dayOfMonth);
        dateText.setText(date);
        dayText.setText(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)]);
        // The previous date's orders go at once, so none stay under the new date if its load
        // fails. A new date always triggers a fresh request for that day's orders.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        loadOrders();
    }

    /**
     * 请求取消订单
     *
     * @param order 要取消的订单
     */
    private void cancelOrder(final OrderInfo order) {
        LogUtil.print("OrderFragment", "请求取消订单:" + order.getId());
        showLoading("取消订单");
        LogUtil.print("OrderFragment", ApiUrls.cancelOrderUrl);
        OkHttpUtils.post().url(ApiUrls.cancelOrderUrl)
                .addParams("ids", order.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        dismissLoading();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseCancelResponse(response, id);
                    }

                    public void parseCancelResponse(String response, int id) {
                        dismissLoading();
                        LogUtil.print("OrderFragment", "取消订单响应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // On success the whole list is reloaded from the server instead of
                                // the row being removed locally, so status changes made by the
                                // server appear too. loadOrders shows its own loading state again.
                                loadOrders();
                            } else {
                                // Any non-200 code shows the server's msg text, and the list is
                                // left unchanged.
                                ToastUtils.showShortToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("服务器或网络异常");
                        }
                    }
                });

    }


}
