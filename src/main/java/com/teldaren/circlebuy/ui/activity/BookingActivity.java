/*
 * Runs the booking screen. It reads ids, type, status and name from the Intent, then loads data
 * through a chain of network calls. When the name contains "特色" it requests the canteen list at
 * once. Otherwise it first fills this week's and next week's date lists, which both the date strip
 * and every pager adapter read, and only then requests canteens. Picking a canteen in the spinner
 * rebuilds the ViewPager with that canteen id, and the date strip and pager then follow each
 * other's selection. loadCartSummary fills the count and price bar and stores the cart ids passed
 * to the order screen.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.DateInfo;
import com.teldaren.circlebuy.domain.FoodListInfo;
import com.teldaren.circlebuy.domain.SchoolInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.BookingPagerAdapter;
import com.teldaren.circlebuy.ui.adapter.CanteenAdapter;
import com.teldaren.circlebuy.ui.adapter.DateAdapter;
import com.teldaren.circlebuy.util.ActivityStack;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订点餐页面
 * <p>
 * 非特色餐先请求周列表再请求食堂列表，特色餐直接请求食堂列表
 */

public class BookingActivity extends BaseActivity implements View.OnClickListener, DateAdapter.OnDateSelectedListener {
    private RecyclerView dateRecycler;
    private DateAdapter dateAdapter;
    private ViewPager viewPager;
    private BookingPagerAdapter pagerAdapter;
    private TextView countText;
    private TextView priceText;
    private TextView payButton;

    /**
     * Intent extras read once in onCreate. Missing ids default to 0 and a missing type to 1, while
     * a missing name or status is null.
     */
    private int gyId;
    private int tId;
    private int type;
    private String status;
    private String name;

    private Map<String, Integer> selectedCounts = new HashMap<>();
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The same list objects are passed to DateAdapter and to every BookingPagerAdapter.
     * loadWeekDates refills them with clear/addAll instead of assigning new lists.
     */
    private List<DateInfo> thisWeekDates = new ArrayList<>();
    private List<DateInfo> nextWeekDates = new ArrayList<>();

    private ArrayList<FoodListInfo> foodList = new ArrayList<>();

    /**
     * 去支付页面需要传入的cartIds参数
     */
    String cartIdsStr;

    private Spinner canteenSpinner;
    private CanteenAdapter canteenAdapter;
    /**
     * Kept index-aligned with the spinner, because onItemSelected reads schools.get(position) for
     * the tapped row.
     */
    private List<SchoolInfo> schools = new ArrayList<>();

    /**
     * 价格格式
     */
    private DecimalFormat priceFormat;

    /**
     * Created only for names without "特色", so it and the other date-strip fields stay null
     * otherwise.
     */
    private StickyRecyclerHeadersDecoration dateDecoration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        ActivityStack.addActivity(this);
        // Prices get two decimals and are rounded down, not to nearest: 12.349 shows as "12.34",
        // and 25.5 shows as "25.50".
        priceFormat = new DecimalFormat("0.00");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        gyId = getIntent().getIntExtra("gy_id", 0);
        tId = getIntent().getIntExtra("t_id", 0);
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", 1);
        status = getIntent().getStringExtra("status");

        initViews();
        // The "name" extra must be present, since contains is called on it here, in initViews and
        // in onPageSelected.
        if (name.contains("特色")) {
            //当点的是特色餐，直接加载食堂信息
            loadCanteens();
        } else {
            loadWeekDates();
        }
    }

    @Override
    protected void onDestroy() {
        // Posts a Boolean true on the default EventBus as the screen closes, so any subscriber to
        // Boolean events receives it.
        EventBus.getDefault().post(true);
        super.onDestroy();
    }

    private void initViews() {
        initTitleBar(name, true);
        // The date strip is set up only for names without "特色". Every later use of dateAdapter or
        // dateRecycler repeats this name check.
        if (!name.contains("特色")) {
            dateRecycler = findViewById(R.id.rv_date);
            dateAdapter = new DateAdapter(thisWeekDates, nextWeekDates);
            dateAdapter.setOnDateClickListener(this);
            dateRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            dateDecoration = new StickyRecyclerHeadersDecoration(dateAdapter);
            dateRecycler.addItemDecoration(dateDecoration);
            // The sticky-header decoration caches header views, so its cache is cleared whenever
            // the date data changes and on every scroll, letting headers be rebuilt for the
            // current positions.
            dateAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    dateDecoration.invalidateHeaders();
                }
            });
            dateRecycler.setAdapter(dateAdapter);
            dateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    dateDecoration.invalidateHeaders();
                }
            });
        }

        viewPager = findViewById(R.id.vp_date);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions are used directly as date positions: swiping to page 3 selects
                // date 3 and scrolls the strip to it.
                if (!name.contains("特色")) {
                    dateAdapter.setSelectedPosition(position);
                    dateRecycler.smoothScrollToPosition(position);
                    dateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.iv_cart).setOnClickListener(this);
        countText = findViewById(R.id.tv_count);
        priceText = findViewById(R.id.tv_price);
        payButton = findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);

        //食堂选择
        canteenSpinner = findViewById(R.id.canteen_sp);
        canteenAdapter = new CanteenAdapter();
        // The Android Spinner also reports its initial selection once it has items, so this
        // listener usually runs after the canteen list arrives and builds the first pager.
        canteenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.log("BookingActivity", "-->食堂 spinner adapter:" + position);
                // The string form of the canteen id is used both as the global default text and as
                // the pager's canteen key.
                String cid = schools.get(position).getCid() + "";
                LogUtil.log("BookingActivity", "--> mCid:" + cid);
                // Publishes the selected canteen id in the static MyApplication.defaultText, where
                // other screens can read it.
                MyApplication.defaultText = cid;
                setupPager(cid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        canteenSpinner.setAdapter(canteenAdapter);
    }

    /**
     * A new adapter is built on every canteen change, so its pages are created with the new cid.
     * It is handed the week lists as they stand, and in the date flow loadCanteens only runs after
     * those lists are filled.
     */
    private void setupPager(String cid) {
        pagerAdapter = new BookingPagerAdapter(cid, getSupportFragmentManager(), gyId, tId, type,
                status, thisWeekDates, nextWeekDates, name);
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadWeekDates() {
        LogUtil.log("BookingActivity", "请求周列表:");
        LogUtil.log("BookingActivity", ApiUrls.WEEK_LIST);
        // The week list request sends no parameters. Only a code-200 reply moves on to the canteen
        // request.
        OkHttpUtils.post()
                .url(ApiUrls.WEEK_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BookingActivity", "周列表响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                JSONObject data = new JSONObject(object.getString("data"));
                                // The "本周" key is optional. If it is absent, thisWeekDates keeps
                                // what it held before, which is empty on the first load.
                                if (data.has("本周")) {
                                    List<DateInfo> list_this = JSON.parseArray(data.getString("本周"), DateInfo.class);
                                    thisWeekDates.clear();
                                    thisWeekDates.addAll(list_this);
                                }
                                // "下周" is read without a has check. If getString throws, the catch
                                // below ends the handler before loadCanteens runs.
                                List<DateInfo> list_next = JSON.parseArray(data.getString("下周"), DateInfo.class);
                                nextWeekDates.clear();
                                nextWeekDates.addAll(list_next);
                                LogUtil.log("BookingActivity", "list_this=" + thisWeekDates.size() + " list_next" + nextWeekDates.size());
                                dateAdapter.notifyDataSetChanged();
                                // Canteens are requested only after the dates are in, so
                                // setupPager never builds pages from empty week lists in this
                                // flow.
                                loadCanteens();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载选中套餐，价格和个数等，为下一步操作做准备
     */
    public void loadCartSummary() {
        LogUtil.log("BookingActivity","BookingActivity 请求选中餐品:");
        LogUtil.log("BookingActivity",MyApplication.getUid());
        LogUtil.log("BookingActivity",ApiUrls.CART_SELECTED);
        // Asks for the current user's selected cart items by uid. Failures are only printed, and
        // the bar keeps its previous values.
        OkHttpUtils.post()
                .url(ApiUrls.CART_SELECTED)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BookingActivity","BookingActivity 选中餐品响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                JSONObject data = new JSONObject(object.getString("data"));
                                double totalPrice = data.getDouble("totalPrice");
                                String price = priceFormat.format(totalPrice);
                                JSONArray cartIds = new JSONObject(object.getString("data")).getJSONArray("cartIds");
                                LogUtil.log("BookingActivity","cartIds="+cartIds.length());
                                // The JSONArray's text is stripped of its brackets to give a
                                // comma-joined list: [12,15] becomes "12,15".
                                cartIdsStr = cartIds.toString();
                                cartIdsStr = cartIdsStr.replace("[","");
                                cartIdsStr = cartIdsStr.replace("]","");
                                LogUtil.log("BookingActivity","cartIdsStr="+cartIdsStr);
                                // The count shown is the number of cart ids returned, not a sum of
                                // quantities.
                                countText.setText("已选中" + cartIds.length() + "件餐品");
                                priceText.setText("¥" + price);
                                // Pay is enabled only when at least one cart id came back.
                                payButton.setEnabled(cartIds.length() != 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载食堂列表
     */
    private void loadCanteens() {
        LogUtil.log("BookingActivity", "请求食堂列表");
        LogUtil.log("BookingActivity", ApiUrls.CANTEEN_LIST + "");

        // Canteens are looked up by the school id held in MyApplication. On a code-200 reply the
        // spinner gets the refilled list.
        OkHttpUtils.post()
                .url(ApiUrls.CANTEEN_LIST)
                .addParams("sid", MyApplication.getSid() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BookingActivity", "食堂列表响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                List<SchoolInfo> list = JSON.parseArray(object.getString("data"), SchoolInfo.class);
                                schools.clear();
                                schools.addAll(list);
                                // The adapter receives the same schools list that onItemSelected
                                // indexes into, so spinner positions and list entries match.
                                canteenAdapter.setData(schools);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDateSelected(final int position) {
        // A tap on the date that is already selected does nothing.
        if (position != dateAdapter.getSelectedPosition()) {
            dateAdapter.setSelectedPosition(position);
            dateAdapter.notifyDataSetChanged();
            // Posted, so the page change runs after the adapter notifications below. There are
            // pages only once a canteen has been selected and pagerAdapter exists.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position, true);
                }
            });
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cart icon opens HomeActivity with index=1. Pay opens PrepareOrderActivity with
        // type=1 and the last cartIdsStr, which is null if loadCartSummary has not yet succeeded.
        switch (v.getId()) {
            case R.id.iv_cart:
                Intent intent = new Intent(BookingActivity.this, HomeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.tv_pay:
                Intent pay = new Intent(BookingActivity.this, PrepareOrderActivity.class);
                pay.putExtra("type", 1);
                pay.putExtra("cartIdsStr", cartIdsStr);
                startActivity(pay);
                break;
        }
    }
}
