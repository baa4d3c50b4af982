/*
 * Shows the user's wallet: a large figure that can be switched between balance and subsidy, and a
 * paged trade list that can be filtered by year, month or day. Each onResume fetches the user
 * info, stores balance and subsidy in fields, and then reloads the trade list from page 1.
 * Pull-to-refresh, a WalletEvent from EventBus, and confirming the date dialog all start that same
 * reload through the SmartRefreshLayout, and load-more fetches the next page. loadWallet's
 * callbacks own the paging state (pageNum, totalPages), the shared items list and tradeDate.
 * initView must run before the date dialog and the EventBus handler can fire, since both call
 * refreshLayout.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.WalletInfo;
import com.teldaren.circlebuy.event.WalletEvent;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.ui.adapter.WalletAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceText;
    private TextView dateText;
    private TextView balanceLabel;
    private TextView subsidyButton;
    /**
     * Last amounts read from the user-info response. Both start at 0 and keep their previous value
     * when the response lacks the key.
     */
    private double balance;
    private double subsidy;

    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private WalletAdapter walletAdapter;
    /**
     * Next page to request. A refresh resets it to 1 and each successful response adds one, so
     * right after a refresh it already points at page 2.
     */
    private int pageNum = 1;
    /**
     * Backing list shared with WalletAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private List<WalletInfo> items = new ArrayList<>();
    /**
     * Page count from the latest response that carried totalPage. It stays 0 until then, so a
     * load-more before any successful refresh ends at once without a request.
     */
    private int totalPages;

    private MaterialDialog dateDialog;
    private WheelYearPicker yearPicker;
    private WheelMonthPicker monthPicker;
    private WheelDayPicker dayPicker;
    private RadioGroup dateTypeGroup;
    private TextView monthLabel;
    private TextView dayLabel;
    /**
     * True while the large figure shows the subsidy instead of the balance. Both the onClick
     * toggle and loadUserInfo read it to pick which amount to show.
     */
    private boolean subsidyShown = false;
    // The date chosen in the dialog as its label shows it ("" for all trades), sent with the trade list request.
    private String tradeDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
        initDatePicker();
        // Registered only after initView, because WalletMessage calls refreshLayout, which
        // initView assigns.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here drops EventBus's reference to this activity so later events no longer
        // reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on whichever thread posted the event. autoRefresh plays the header animation and fires
     * onRefresh, which reloads page 1 through loadWallet(true).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void WalletMessage(WalletEvent walletEvent) {
        LogUtil.log("WalletActivity","EventBus钱包部分接收Msg");
        refreshLayout.autoRefresh();
    }

    private void initView() {
        initTitleBar("我的钱包", true);

        dateText = findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_cashed).setOnClickListener(this);
        balanceLabel = findViewById(R.id.tv_balance);
        balanceText = findViewById(R.id.tv_balance_count);
        // Going through the double's string and toPlainString avoids scientific notation: 1.0E-4
        // shows as 0.00010. Here balance is still 0, so 0.0 shows until loadUserInfo answers.
        balanceText.setText(new BigDecimal(String.valueOf(balance)).toPlainString());
        subsidyButton = findViewById(R.id.tv_subsidy);
        // The subsidy toggle is made visible and clickable only when the app type is not 1, so
        // onClick's tv_subsidy case is reachable only then.
        if (MyApplication.getType() != 1) {
            subsidyButton.setVisibility(View.VISIBLE);
            subsidyButton.setOnClickListener(this);
        }

        refreshLayout = findViewById(R.id.srl_wallet);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Both gestures go through loadWallet. The flag decides which indicator to close and
        // whether the page replaces or extends items.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadWallet(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadWallet(true);
            }
        });

        RecyclerView walletRecycler = findViewById(R.id.rv_wallet);
        walletRecycler.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.tv_empty);
        // The adapter holds the same items list that loadWallet fills, so notifyDataSetChanged is
        // enough to show new rows.
        walletAdapter = new WalletAdapter(items);
        walletRecycler.setAdapter(walletAdapter);

    }

    private void initDatePicker() {
        View dateView = View.inflate(this, R.layout.layout_date_classify, null);
        yearPicker = dateView.findViewById(R.id.wp_year);
        // The year wheel runs from 2017 up to the current year, so future years cannot be picked.
        yearPicker.setYearFrame(2017, Calendar.getInstance().get(Calendar.YEAR));
        monthPicker = dateView.findViewById(R.id.wp_month);
        dayPicker = dateView.findViewById(R.id.wp_day);
        monthLabel = dateView.findViewById(R.id.tv_month);
        dayLabel = dateView.findViewById(R.id.tv_day);
        yearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                int year = yearPicker.getCurrentYear();
                // Passes the chosen year to the day wheel so its range follows the selected year;
                // the month listener below does the same for the month.
                dayPicker.setYear(year);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        monthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                int month = monthPicker.getCurrentMonth();
                dayPicker.setMonth(month);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        dateTypeGroup = dateView.findViewById(R.id.rg_type);
        RadioButton yearButton = dateView.findViewById(R.id.rb_year);
        RadioButton monthButton = dateView.findViewById(R.id.rb_month);
        RadioButton dayButton = dateView.findViewById(R.id.rb_day);
        // The three radio listeners set which wheels and labels are shown: year only, year and
        // month, or year, month and day.
        yearButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthPicker.setVisibility(View.GONE);
                    monthLabel.setVisibility(View.GONE);
                    dayPicker.setVisibility(View.GONE);
                    dayLabel.setVisibility(View.GONE);
                }
            }
        });
        monthButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthPicker.setVisibility(View.VISIBLE);
                    dayPicker.setVisibility(View.GONE);
                    monthLabel.setVisibility(View.VISIBLE);
                    dayLabel.setVisibility(View.GONE);
                }
            }
        });
        dayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthPicker.setVisibility(View.VISIBLE);
                    dayPicker.setVisibility(View.VISIBLE);
                    monthLabel.setVisibility(View.VISIBLE);
                    dayLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checked after the listeners are attached so the year-only layout takes effect before the
        // dialog is first shown.
        yearButton.setChecked(true);
        dateDialog = new MaterialDialog.Builder(this)
                .customView(dateView, false)
                .positiveText("确定")
                .positiveColor(getResources().getColor(R.color.blue_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Builds the label from the granularity that is checked: the year followed
                        // by 年, then optionally the month and 月, then optionally the day and 日.
                        switch (dateTypeGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_year:
                                dateText.setText(yearPicker.getCurrentYear() + "年");
                                break;
                            case R.id.rb_month:
                                dateText.setText(yearPicker.getCurrentYear() + "年" + monthPicker.getCurrentMonth() + "月");
                                break;
                            case R.id.rb_day:
                                dateText.setText(yearPicker.getCurrentYear() + "年" + monthPicker.getCurrentMonth() + "月" + dayPicker.getCurrentDay() + "日");
                                break;
                        }
                        // tradeDate copies the label text, so the server receives exactly what the
                        // user sees. Before the first confirm it is empty, which sends a blank
                        // date with the request.
                        tradeDate = dateText.getText().toString();
                        // Goes through the refresh listener, so the filtered list always starts
                        // again at page 1.
                        refreshLayout.autoRefresh();
                    }
                })
                .build();
    }

    /**
     * Requests one page of 10 trades for the current uid and tradeDate. With refresh true it
     * restarts at page 1 and replaces items; with false it asks for pageNum and appends. Example
     * with totalPage 3: a refresh loads page 1 and leaves pageNum at 2; two load-mores fetch pages
     * 2 and 3; the next one sees 4 > 3 and only closes the footer.
     */
    private void loadWallet(final boolean refresh) {
        if (!refresh) {
            if (pageNum > totalPages) {
                refreshLayout.finishLoadmore();
                return;
            }
        } else {
            pageNum = 1;
        }
        LogUtil.log("WalletActivity", "请求钱包信息");
        LogUtil.log("WalletActivity", ApiUrls.getTradeListByUidUrl + "");
        OkHttpUtils.post()
                .url(ApiUrls.getTradeListByUidUrl)
                .addParams("pageNum", pageNum + "")
                .addParams("pageSize", "10")
                .addParams("uid", MyApplication.getUid())
                .addParams("date", tradeDate)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The indicator is closed so it does not keep spinning. pageNum is left as
                        // it was, so the next attempt asks for the same page.
                        e.printStackTrace();
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("WalletActivity", "钱包信息响应:" + response);
                        // The indicator is closed before parsing, so it also stops when the code
                        // is not 200 or the JSON fails to parse. In those cases the list stays as
                        // it was.
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // Advanced only on code 200, which keeps pageNum in step with the
                                // pages actually received.
                                pageNum++;
                                // totalPage is optional in the data object. When it is missing,
                                // the previous count stays.
                                if (new JSONObject(jsonObject.getString("data")).has("totalPage")) {
                                    totalPages = new JSONObject(jsonObject.getString("data")).getInt("totalPage");
                                }
                                List<WalletInfo> walletInfos = JSON.parseArray(jsonObject.getJSONObject("data").getString("list"), WalletInfo.class);
                                // A refresh replaces the list and turns load-more back on, which
                                // an earlier empty page may have switched off. It also shows the
                                // empty view when page 1 has no rows.
                                if (refresh) {
                                    items.clear();
                                    items.addAll(walletInfos);
                                    walletAdapter.notifyDataSetChanged();
                                    refreshLayout.setLoadmoreFinished(false);
                                    emptyView.setVisibility(walletInfos.size() == 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    refreshLayout.d(true);
                                    items.addAll(walletInfos);
                                    walletAdapter.notifyDataSetChanged();
                                }
                                // An empty page during load-more marks loading as finished so the
                                // footer stops asking. Only a later refresh turns it back on.
                                if (walletInfos.size() == 0) {
                                    if (!refresh) {
                                        refreshLayout.setLoadmoreFinished(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from RechargeActivity or CashActivity,
        // refetches the amounts and then the trade list.
        loadUserInfo();
    }

    /**
     * Posts the uid to fetch the balance and subsidy. Only after code 200 does it redraw the
     * figure and start a trade-list refresh, so a failed request leaves both the figure and the
     * list unchanged.
     */
    private void loadUserInfo() {
        LogUtil.log("WalletActivity", ApiUrls.getUserInfoUrl);
        OkHttpUtils.post()
                .url(ApiUrls.getUserInfoUrl)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("WalletActivity", "用户信息响应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("balance")) {
                                    balance = data.getDouble("balance");
                                }
                                if (data.has("subsidyPrice")) {
                                    subsidy = data.getDouble("subsidyPrice");
                                }
                                // Shows whichever amount the toggle currently selects, so a
                                // refetch does not undo the user's choice.
                                balanceText.setText(new BigDecimal(String.valueOf(subsidyShown ? subsidy : balance)).toPlainString());
                                loadWallet(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                startActivity(new Intent(WalletActivity.this, RechargeActivity.class));
                break;
            case R.id.tv_date:
                dateDialog.show();
                break;
            case R.id.tv_subsidy:
                // Swaps the label, the button text and the figure between subsidy and balance
                // using the last fetched values. No request is made.
                if (!subsidyShown) {
                    subsidyShown = true;
                    balanceLabel.setText("可用补贴（元）");
                    subsidyButton.setText("显示钱包");
                    balanceText.setText(new BigDecimal(String.valueOf(subsidy)).toPlainString());
                } else {
                    subsidyShown = false;
                    balanceLabel.setText("可用余额（元）");
                    subsidyButton.setText("显示补贴");
                    balanceText.setText(new BigDecimal(String.valueOf(balance)).toPlainString());
                }
                break;
            case R.id.tv_cashed:
                startActivity(new Intent(WalletActivity.this, CashActivity.class));
                break;
        }
    }
}
