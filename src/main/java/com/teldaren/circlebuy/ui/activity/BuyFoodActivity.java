/*
 * Lists one canteen's dishes for the day so the user can change cart quantities, and shows the
 * cart's item count and total. Startup reads the intent extras, sets date to today and loads the
 * canteen list. Picking a canteen in the spinner sets canteenId and starts an auto-refresh, which
 * reaches loadFoods(true). Each successful page load then calls loadSelectedFoods to redraw the
 * cart summary. Each successful add or remove in updateCart reloads the list from page one, so
 * per-dish counts come from the server. The pay button passes the comma-separated cart ids to
 * PrepareOrderActivity.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodListInfo;
import com.teldaren.circlebuy.domain.SchoolInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.CanteenAdapter;
import com.teldaren.circlebuy.ui.adapter.FoodManagerAdapter;
import com.teldaren.circlebuy.util.ActivityStack;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食堂购买界面
 */
public class BuyFoodActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private SmartRefreshLayout refreshLayout;
    private FoodManagerAdapter adapter;
    private TextView payButton;
    private TextView emptyView;
    /**
     * Sent to the server as the "type" parameter of both the food list request and the cart edit
     * request; read from the "gy_id" extra, with 0 as the default.
     */
    private int gyId;
    private int type;
    private String name;
    /**
     * Next page to request, counted from 1; a refresh resets it to 1, and it moves forward only
     * after a page arrives with code 200.
     */
    private int pageNum = 1;
    /**
     * Page count from the last response that carried totalPage; it starts at 0 and keeps its old
     * value when a response omits the field.
     */
    private int totalPages;
    /**
     * Today as yyyy-MM-dd, fixed in onCreate and sent as both the start and end of the food query
     * and as the cart's subDate.
     */
    private String date;
    private TextView countView;
    private TextView priceView;
    private ArrayList<FoodListInfo> allFoods = new ArrayList<>();
    /**
     * Backing list of the adapter, changed in place so the adapter sees the changes; its indices
     * are the positions passed to onItemChildClick.
     */
    private ArrayList<FoodListInfo> foodList = new ArrayList<>();
    /**
     * Cart ids joined by commas, set by loadSelectedFoods and handed to PrepareOrderActivity; null
     * until the first cart response with code 200.
     */
    String cartIdsStr;
    private Spinner canteenSpinner;
    private CanteenAdapter canteenAdapter;
    /**
     * Id of the selected canteen as text; while it is null, loadFoods returns without a request.
     */
    private String canteenId;
    /**
     * The same list instance is given to canteenAdapter, so spinner positions index straight into
     * it.
     */
    private List<SchoolInfo> schools = new ArrayList<>();
    private DecimalFormat priceFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_food);
        ActivityStack.addActivity(this);
        priceFormat = new DecimalFormat("0.00");
        // FLOOR drops the extra digits instead of rounding: a total of 12.349 shows as 12.34, not
        // 12.35.
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        // The extras are read before initView, which uses name for the title.
        gyId = getIntent().getIntExtra("gy_id", 0);
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", 1);
        initView();

        // Today's date on the device clock; it is set only here, so it stays the same for the
        // whole life of the activity.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        date = format.format(calendar.getTime());
        // The canteen list comes first; foods are fetched only after a canteen is selected.
        loadCanteens();
    }

    private void initView() {
        initTitle(name, true);
        refreshLayout = findViewById(R.id.srl_content);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Pulling up asks for the next page, and pulling down starts again from page 1.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadFoods(false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFoods(true);
            }
        });
        RecyclerView contentView = findViewById(R.id.rv_content);
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.addItemDecoration(new GridDividerDecoration.Builder(this)
                .setHorizontalColor(R.color.gray)
                .setHorizontalHeight(1)
                .build());
        // The adapter holds foodList itself, so clearing or adding to that list and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new FoodManagerAdapter(foodList);
        adapter.setOnItemChildClickListener(this);
        contentView.setAdapter(adapter);
        emptyView = findViewById(R.id.tv_empty);
        countView = findViewById(R.id.tv_count);
        priceView = findViewById(R.id.tv_price);
        payButton = findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        canteenSpinner = findViewById(R.id.canteen_sp);
        canteenAdapter = new CanteenAdapter();
        // Selecting a canteen stores its cid and starts a refresh, whose listener calls
        // loadFoods(true), so the list follows the selected canteen.
        canteenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                canteenId = String.valueOf(schools.get(position).getCid());
                refreshLayout.autoRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        canteenSpinner.setAdapter(canteenAdapter);
    }

    /**
     * 获取菜品列表
     *
     * @param isRefresh 是否为下拉刷新，true刷新
     */
    private void loadFoods(final boolean isRefresh) {
        // A refresh always starts over at page 1, while a load-more past the last known page only
        // closes the footer. Example: with totalPages 3, pageNum is 4 after pages 1 to 3 succeed,
        // so the next pull-up returns here without a request.
        if (isRefresh) {
            pageNum = 1;
        } else if (pageNum > totalPages) {
            refreshLayout.finishLoadmore();
            return;
        }
        // No canteen yet (its list has not come, failed or is empty): nothing to refresh.
        if (canteenId == null) {
            refreshLayout.finishRefresh();
            return;
        }
        LogUtil.log("BuyFoodActivity", "BuyFoodActivity 请求餐品列表:");
        LogUtil.log("BuyFoodActivity", "gy_id:" + gyId);
        LogUtil.log("BuyFoodActivity", "canteenId:" + canteenId);
        LogUtil.log("BuyFoodActivity", "date:" + date);
        LogUtil.log("BuyFoodActivity", ApiUrls.getWindowFoodListByStuUrl);
        // Requests one page of 10 dishes for today only, filtered by gyId (sent as type), the user
        // and the canteen.
        OkHttpUtils.post()
                .url(ApiUrls.getWindowFoodListByStuUrl)
                .addParams("pageNum", String.valueOf(pageNum))
                .addParams("pageSize", "10")
                .addParams("startTime", date)
                .addParams("endTime", date)
                .addParams("type", String.valueOf(gyId))
                .addParams("uid", MyApplication.getUid())
                .addParams("cid", canteenId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BuyFoodActivity", "餐品列表响应:" + response);
                        // The loading dialog opened by a cart edit and the header or footer are
                        // closed before parsing, so they close even when the body cannot be
                        // parsed.
                        hideLoading();
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                // pageNum moves forward only after a successful page, so a failed
                                // load-more retries the same page.
                                pageNum++;
                                if (new JSONObject(object.getString("data")).has("totalPage")) {
                                    totalPages = new JSONObject(object.getString("data")).getInt("totalPage");
                                }
                                List<FoodListInfo> foods = JSON.parseArray(new JSONObject(object.getString("data")).getString("list"), FoodListInfo.class);
                                // A refresh replaces the list and turns load-more back on; a
                                // load-more appends to the list.
                                if (isRefresh) {
                                    foodList.clear();
                                    foodList.addAll(foods);
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.setLoadmoreFinished(false);
                                    // The empty hint changes only on refresh, where an empty first
                                    // page means there are no dishes.
                                    emptyView.setVisibility(foods.size() == 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    foodList.addAll(foods);
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.d(true);
                                }
                                // An empty page during load-more marks the end, so the footer
                                // stops asking for more.
                                if (foods.size() == 0 && !isRefresh) {
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                                // Cart totals are read again after every successful page, which
                                // also covers the reload done after each cart edit.
                                loadSelectedFoods();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Fetches the user's cart ids and total price, then shows the count, the floored total and
     * whether pay is enabled. A code other than 200, or a parse error, leaves the previous values
     * on screen.
     */
    public void loadSelectedFoods() {
        LogUtil.log("BuyFoodActivity", "BuyFoodActivity 请求选中餐品:");
        LogUtil.log("BuyFoodActivity", ":" + MyApplication.getUid());
        LogUtil.log("BuyFoodActivity", ApiUrls.getCartIdsUrl);
        OkHttpUtils.post()
                .url(ApiUrls.getCartIdsUrl)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BuyFoodActivity", "BuyFoodActivity 选中餐品响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                double totalPrice =
                                        new JSONObject(object.getString("data")).getDouble("totalPrice");
                                String price = priceFormat.format(totalPrice);
                                JSONArray cartIds =
                                        new JSONObject(object.getString("data")).getJSONArray("cartIds");
                                LogUtil.log("BuyFoodActivity", "cartIds=" + cartIds.length());
                                // 去掉 JSON 数组的方括号，得到逗号分隔的 id
                                cartIdsStr = cartIds.toString();
                                cartIdsStr = cartIdsStr.replace("[", "");
                                cartIdsStr = cartIdsStr.replace("]", "");
                                LogUtil.log("BuyFoodActivity", "cartIdsStr=" + cartIdsStr);
                                // The count shown is the number of entries in cartIds.
                                countView.setText("已选中" + cartIds.length() + "件餐品");
                                priceView.setText("¥" + price);
                                // Pay is disabled whenever the last cart response had no ids.
                                payButton.setEnabled(cartIds.length() != 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The minus icon maps to type 2 and the plus icon to type 1; the loading dialog shown here is
     * closed by updateCart's callbacks.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_reduce:
                showLoading("减少餐品");
                updateCart(position, 2);
                break;
            case R.id.iv_add:
                showLoading("添加餐品");
                updateCart(position, 1);
                break;
        }
    }

    /**
     * Sends the dish's new absolute quantity rather than a change, based on the cartNum the row
     * currently holds. Example: cartNum 2 gives 3 for add and 1 for reduce, and cartNum 0 on
     * reduce is clamped to 0 instead of -1.
     */
    private void updateCart(int position, int type) {
        FoodListInfo foodListInfo = foodList.get(position);
        String wfid = foodListInfo.getId();
        int cartNum = foodListInfo.getCartNum();
        int num;
        if (type == 1) {
            num = cartNum + 1;
        } else {
            num = cartNum - 1;
            if (num <= 0) {
                num = 0;
            }
        }
        LogUtil.log("BuyFoodActivity", "BookingFragment 请求编辑购物车");
        LogUtil.log("BuyFoodActivity", "num=" + num);
        LogUtil.log("BuyFoodActivity", "date=" + date);
        LogUtil.log("BuyFoodActivity", "gy_id=" + gyId);
        LogUtil.log("BuyFoodActivity", "=" + MyApplication.getUid());
        LogUtil.log("BuyFoodActivity", "_id=" + wfid);
        LogUtil.log("BuyFoodActivity", ApiUrls.addCartUrl);
        // The cart entry is keyed by dish id (wfid), day (subDate), gyId and user.
        OkHttpUtils.post()
                .url(ApiUrls.addCartUrl)
                .addParams("num", String.valueOf(num))
                .addParams("subDate", date)
                .addParams("type", String.valueOf(gyId))
                .addParams("uid", MyApplication.getUid())
                .addParams("wfid", wfid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BuyFoodActivity", "编辑购物车响应:" + response);
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            if (code == 200) {
                                // On success the whole list reloads from page 1, so each row's
                                // cartNum matches the server, and that reload also reads the cart
                                // totals again.
                                loadFoods(true);
                            } else {
                                // Any other code shows the server's msg as a long toast and leaves
                                // the list as it was.
                                ToastUtils.showLongToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }
                });
    }

    /**
     * Opens order preparation with type 1 and the comma-separated cart ids from the last cart
     * response.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                Intent intent = new Intent(BuyFoodActivity.this, PrepareOrderActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("cartIdsStr", cartIdsStr);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks for the canteens of the user's sid and, on code 200, replaces schools and gives it to
     * the spinner adapter. A failed or non-200 response leaves canteenId null, so no foods are
     * requested.
     */
    private void loadCanteens() {
        LogUtil.log("BuyFoodActivity", "请求食堂列表");
        LogUtil.log("BuyFoodActivity", "" + ApiUrls.getCanteenListUrl);
        OkHttpUtils.post()
                .url(ApiUrls.getCanteenListUrl)
                .addParams("sid", MyApplication.getSid() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("BuyFoodActivity", "列表响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                List<SchoolInfo> list = JSON.parseArray(object.getString("data"), SchoolInfo.class);
                                schools.clear();
                                schools.addAll(list);
                                canteenAdapter.setData(schools);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }
                });
    }
}
