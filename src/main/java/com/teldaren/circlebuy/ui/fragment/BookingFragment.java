/*
 * Shows one canteen's windows in a side list and, for the selected window, a paged list of dishes
 * for one date and type, with add and reduce buttons that set each dish's cart count. Loading
 * starts from lazyLoad or from any CidEvent: loadSchools posts the canteen id in
 * MyApplication.defaultText, fills schoolList, selects the first window and triggers autoRefresh.
 * autoRefresh runs loadFoodList(true) for page 1, and pull-up runs loadFoodList(false) for the
 * following pages. A cart edit posts the new count and then reloads page 1. pageNum, totalPage and
 * selectedWid are shared by all these callbacks. The list requests carry the tag
 * "BookingFragment", and onDestroyView cancels them when it unregisters from EventBus.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.teldaren.circlebuy.event.CidEvent;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.BookingActivity;
import com.teldaren.circlebuy.ui.adapter.FoodManagerAdapter2;
import com.teldaren.circlebuy.ui.adapter.TypeIndexAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.TimeUtils;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.teldaren.circlebuy.view.OnIndexChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private ListView schoolListView;
    private TypeIndexAdapter schoolAdapter;
    private FoodManagerAdapter2 foodAdapter;
    private TextView emptyView;
    private String date;
    private int type;
    private int categoryId;

    private List<FoodListInfo> foodList = new ArrayList<>();

    private int totalPage;

    private List<SchoolInfo> schoolList = new ArrayList<>();


    private String emptyHint = "";

    Boolean isVisibleToUser = false;


    private int pageNum = 1;
    private String selectedWid;
    private String mealCategory;
    private String canteenId;


    /**
     * The keys param1 to param7 must match the ones onCreate reads. The date is converted from
     * yyyy/MM/dd to TimeUtils.datePattern before it is stored, so the date field is already in the
     * format the requests send.
     */
    public static BookingFragment newInstance(String canteenId, int type, int categoryId, String date, int param3, String param4, String mealCategory) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        args.putInt("param1", type);
        args.putInt("param5", categoryId);
        String formatDate = TimeUtils.convertFormat(date, "yyyy/MM/dd", TimeUtils.datePattern);
        args.putString("param2", formatDate);
        args.putInt("param3", param3);
        args.putString("param4", param4);
        args.putString("param6", mealCategory);
        args.putString("param7", canteenId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and categoryId stay 0 and date, mealCategory and canteenId stay
        // null.
        if (getArguments() != null) {
            type = getArguments().getInt("param1");
            date = getArguments().getString("param2");
            mealCategory = getArguments().getString("param6");
            categoryId = getArguments().getInt("param5");
            canteenId = getArguments().getString("param7");
            LogUtil.log("BookingFragment", "---------->:" + date);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending list requests are cancelled by tag so their callbacks cannot reach views
        // that are being torn down. This happens only on the registered path, which onCreateView
        // always sets up.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            OkHttpUtils.getInstance().cancelTag("BookingFragment");
        }
    }
    //监听首页食堂类型变化

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBookingData(CidEvent cidEvent) {
        // The event's contents are ignored. Each event reloads the windows for whatever
        // MyApplication.defaultText holds now, on the main thread because the response touches
        // views.
        loadSchools();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The latest visibility is kept in a field as well as passed to the base class.
        this.isVisibleToUser = isVisibleToUser;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built before registering, so an event delivered right after registration
        // finds schoolListView and refreshLayout set. The isRegistered guard avoids registering
        // twice when the view is recreated.
        rootView = inflater.inflate(R.layout.fragment_book, container, false);
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;

    }

    @Override
    protected void lazyLoad() {
        // This is the first load of the windows, called through the LazyLoadFragment base.
        loadSchools();
    }

    private void initViews() {
        schoolListView = rootView.findViewById(R.id.rv_index);
        schoolListView.setVisibility(View.VISIBLE);
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The tapped row is highlighted before the comparison, so tapping the current
                // window only re-highlights it. A wid equal to selectedWid, ignoring case, returns
                // without reloading.
                schoolAdapter.setSelectedPosition(position);
                String tempWid = schoolList.get(position).getWid();
                LogUtil.log("BookingFragment", "tempWid:" + tempWid);
                if (tempWid.equalsIgnoreCase(selectedWid)) {
                    return;
                }
                selectedWid = tempWid;
                // autoRefresh fires onRefresh, which loads page 1 for the new selectedWid.
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout = rootView.findViewById(R.id.srl_content);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        //设置 Header 为 经典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置下拉和上拉的监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down, or autoRefresh, resets paging and replaces the list.
                loadFoodList(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // A pull-up appends the next page, unless paging is already past totalPage.
                loadFoodList(false);
            }
        });


        RecyclerView foodListView = rootView.findViewById(R.id.rv_content);
        foodListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        foodListView.addItemDecoration(new GridDividerDecoration.Builder(getActivity()).setDividerColor(R.color.gray).setDividerSize(1).build());


        // The adapter holds the same foodList object. The list is only changed in place with clear
        // and addAll, so the adapter keeps seeing it.
        foodAdapter = new FoodManagerAdapter2(getActivity(), foodList);
        foodListView.setAdapter(foodAdapter);


        foodAdapter.setListener(new OnIndexChangeListener() {
            @Override
            public void onIndexChange(int itemId, int position) {
                // position indexes foodList. The reduce icon maps to editType 2 and the add icon
                // maps to editType 1.
                switch (itemId) {
                    case R.id.iv_reduce:
                        BookingFragment.this.showLoading("减少餐品");
                        updateCartCount(position, 2);
                        break;
                    case R.id.iv_add:
                        BookingFragment.this.showLoading("添加餐品");
                        updateCartCount(position, 1);
                        break;

                }
            }

        });


        emptyView = rootView.findViewById(R.id.tv_empty);

    }

    private void loadSchools() {
        LogUtil.log("BookingFragment", "intiData:::::::::::date=" + date);
        LogUtil.log("BookingFragment", " intiData:mCid=" + MyApplication.defaultText);
        // No canteen is chosen, so a toast is shown and nothing is requested.
        if (TextUtils.isEmpty(MyApplication.defaultText)) {
            ToastUtils.showShortToast("请先选择食堂");
            return;
        }
        LogUtil.log("BookingFragment", ApiUrls.getWindowByCidUrl);
        PostFormBuilder request = OkHttpUtils.post().tag("BookingFragment").url(ApiUrls.getWindowByCidUrl).addParams("cid", "" + MyApplication.defaultText);
        request.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleSchoolResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showShortToast("服务器或网络异常");
            }

            public void handleSchoolResponse(String response, int id) {
                LogUtil.log("BookingFragment", "intiData 响应:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Codes other than 200 are ignored silently, and the old windows stay shown.
                    if (code == 200) {
                        String data = jsonObject.getString("data");
                        // schoolList is replaced by a new list object, so a new adapter is built
                        // rather than the old one being notified.
                        schoolList = JSON.parseArray(data, SchoolInfo.class);
                        // The list shows this canteen's windows, none when it has none.
                        schoolAdapter = new TypeIndexAdapter(getActivity(), schoolList);
                        schoolListView.setAdapter(schoolAdapter);
                        // With no windows, selectedWid keeps its previous value and no dish load
                        // starts.
                        if (schoolList.size() > 0) {
                            selectedWid = schoolList.get(0).getWid();
                            refreshLayout.autoRefresh();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("服务器或网络异常");
                }
            }

        });
    }

    /**
     * 请求餐品列表
     *
     * @param isRefresh true 表示刷新，false表示加载更多
     */
    private void loadFoodList(final boolean isRefresh) {

        // pageNum is always the next page to request. A refresh restarts at 1. A load-more stops
        // once pageNum passes totalPage. Example: totalPage = 3. After the refresh pageNum is 2,
        // the loads fetch pages 2 and 3, and at pageNum 4 further pulls only close the indicator.
        // totalPage starts at 0, so a pull-up before any successful load returns at once.
        if (isRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > totalPage) {
                refreshLayout.finishLoadmore();
                return;
            }
        }

        LogUtil.log("BookingFragment", "BookingFragment 请求餐品列表");
        LogUtil.log("BookingFragment", ApiUrls.getWindowFoodListByStuUrl);
        LogUtil.log("BookingFragment", "pageNum=" + pageNum);
        LogUtil.log("BookingFragment", "pageSize=" + 10);
        LogUtil.log("BookingFragment", "startTime=" + date);
        LogUtil.log("BookingFragment", "endTime=" + date);
        LogUtil.log("BookingFragment", "type=" + type);
        LogUtil.log("BookingFragment", "uid=" + MyApplication.getUid());
        LogUtil.log("BookingFragment", "wid=" + selectedWid);

        // startTime and endTime are both date, which limits the query to that one day. pageSize is
        // fixed at 10.
        PostFormBuilder builder = OkHttpUtils.post().tag("BookingFragment").url(ApiUrls.getWindowFoodListByStuUrl)
                .addParams("pageNum", "" + pageNum).
                        addParams("pageSize", "" + 10).
                        addParams("startTime", date).
                        addParams("endTime", date).
                        addParams("type", "" + type).

                        addParams("uid", MyApplication.getUid()).
                        addParams("wid", selectedWid);

        builder.build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                handleFoodListResponse(response, id);
            }

            public void handleFoodListResponse(String response, int id) {
                LogUtil.log("BookingFragment", "BookingFragment 餐品列表响应" + response);
                emptyText();

                // The indicator for this request is closed before parsing, so a parse error or a
                // non-200 code still stops the spinner.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The page counter moves on only after a 200 response, so a failed page is
                        // asked for again on the next pull.
                        pageNum++;
                        // When data has no totalPage, the previous totalPage value is kept.
                        if (new JSONObject(jsonObject.getString("data")).has("totalPage")) {
                            totalPage = new JSONObject(jsonObject.getString("data")).getInt("totalPage");

                        }

                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String list = dataObject.getString("list");
                        List<FoodListInfo> foodLists =
                                JSON.parseArray(list, FoodListInfo.class);

                        // A refresh replaces the rows and shows emptyView only when page 1 is
                        // empty. setLoadmoreFinished(false) turns loading more back on after an
                        // earlier end of data. A load-more appends.
                        if (isRefresh) {
                            foodList.clear();
                            foodList.addAll(foodLists);
                            foodAdapter.notifyDataSetChanged();
                            refreshLayout.setLoadmoreFinished(false);
                            emptyView.setVisibility(foodLists.size() == 0 ? View.VISIBLE : View.GONE);

                        } else {
                            refreshLayout.d(true);
                            foodList.addAll(foodLists);
                            foodAdapter.notifyDataSetChanged();

                        }
                        // The host's cart summary is reloaded after every successful page. The
                        // null check covers a fragment already detached. The cast assumes the host
                        // is BookingActivity.
                        if (BookingFragment.this.getActivity() != null) {
                            if (mealCategory.equals("活动")) {
                                ((BookingActivity) getActivity()).loadCartSummary();
                            } else {
                                ((BookingActivity) getActivity()).loadCartSummary();
                            }
                        }
                        // An empty page from a load-more marks the end of the data.
                        if (foodLists.size() == 0 && !isRefresh) {
                            refreshLayout.setLoadmoreFinished(true);
                        }
                    } else if (code == 20017) {
                        // Code 20017 shows the booking-time toast and leaves the rows and paging
                        // as they were.
                        ToastUtils.showShortToast("超出餐品可预订时间");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    emptyView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                        foodList.clear();
                        foodAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    // The final visibility depends on foodList. A failed refresh has cleared it,
                    // so emptyView shows. A failed load-more keeps the rows and hides emptyView.
                    emptyView.setVisibility(foodList.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                emptyText();
                // On a network error only the indicator is closed. pageNum is unchanged, so the
                // same page is retried.
                if (isRefresh) {
                    refreshLayout.finishRefresh();

                } else {
                    refreshLayout.finishLoadmore();
                }
            }


        });
    }

    /**
     * @param position 需要编辑餐品的下标
     * @param editType 编辑类型，1 表示添加，2表示减少
     */
    private void updateCartCount(final int position, int editType) {
        // The server receives the new absolute count, not a change. Add gives cartNum + 1. Reduce
        // gives cartNum - 1, floored at 0. Example: cartNum 1 reduced gives 0, and cartNum 0
        // reduced gives -1, which is clamped to 0.
        FoodListInfo foodListInfo = foodList.get(position);
        String foodId = foodListInfo.getId();
        int cartNum = foodListInfo.getCartNum();
        int finalCount = cartNum;
        if (editType == 1) {
            finalCount++;
        } else {
            finalCount--;
            if (finalCount <= 0) {
                finalCount = 0;
            }
        }
        LogUtil.log("BookingFragment", "BookingFragment 请求编辑购物车");
        LogUtil.log("BookingFragment", "num=" + finalCount);
        LogUtil.log("BookingFragment", "date=" + date);
        LogUtil.log("BookingFragment", "gy_id=" + type);
        LogUtil.log("BookingFragment", "=" + MyApplication.getUid());
        LogUtil.log("BookingFragment", "_id=" + foodId);
        LogUtil.log("BookingFragment", ApiUrls.addCartUrl);

        // This request has no tag, so the tag cancel in onDestroyView does not cover it.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiUrls.addCartUrl).addParams("num", "" + finalCount).addParams("subDate", date)
                .addParams("type", "" + type).addParams("uid", MyApplication.getUid())
                .addParams("wfid", foodId);

        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleEditCartResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                emptyText();
            }

            public void handleEditCartResponse(String response, int id) {
                LogUtil.log("BookingFragment", "BookingFragment 编辑购物车响应:" + response);
                emptyText();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // msg is read before code is checked. A reply without msg throws into the
                    // catch, even with code 200, and then the list is not reloaded.
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {

                        // On success page 1 is reloaded instead of editing the row, so cartNum
                        // comes back from the server.
                        loadFoodList(true);

                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        view.getId();
    }

}
