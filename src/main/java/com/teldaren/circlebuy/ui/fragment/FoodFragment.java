/*
 * Builds the food home screen: a pull-to-refresh list whose header holds an ad banner and a
 * ViewPager of meal-time pages. onCreateView inflates the layout, sizes the status-bar spacer,
 * inflates the header, wires the refresh layout and list, then fills the time pages and requests
 * banners; a pull to refresh repeats those last two steps. The time pages come from a fixed local
 * list, while banners come from the server and open BookingActivity when tapped. initHeader must
 * run before initRefresh and loadTimeTabs, since both use headerView and viewPager.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.BannerInfo;
import com.teldaren.circlebuy.domain.FoodInfo;
import com.teldaren.circlebuy.domain.TimeInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.BookingActivity;
import com.teldaren.circlebuy.ui.adapter.FoodAdapter;
import com.teldaren.circlebuy.ui.adapter.TimePagerAdapter;
import com.teldaren.circlebuy.util.EmptyUtils;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：食物Fragment
 */
public class FoodFragment extends BaseFragment {

    private View rootView;

    /**
     * Backs FoodAdapter; it is passed in at setup and not replaced.
     */
    private List<FoodInfo> foodList = new ArrayList<>();
    /**
     * Handed to TimePagerAdapter and refilled in place on each loadTimeTabs call.
     */
    private ArrayList<TimeInfo> timeList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    /**
     * Inflated on its own and added to the adapter as a header, so the banner and vp_type lookups
     * go through it, not rootView.
     */
    private View headerView;

    private ViewPager viewPager;

    public static FoodFragment newInstance() {
        return new FoodFragment();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_food, container, false);

        setupStatusBar();

        // The container is passed only for layout params; the header is attached later through
        // addHeaderView.
        initHeader(container);

        initRefresh();

        // loadTimeTabs completes at once, while loadBanners fills the banner when its request
        // returns.
        loadTimeTabs();

        loadBanners();

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setupStatusBar() {
        // Below API 21 the spacer keeps its layout size; above, it is sized to the status bar the
        // content now extends under.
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

    private void initHeader(ViewGroup container) {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_home_header, container, false);

        viewPager = headerView.findViewById(R.id.vp_type);


    }

    private void initRefresh() {

        refreshLayout = rootView.findViewById(R.id.srl_food);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // A pull reruns both loads; only loadBanners' callbacks call finishRefresh, so the spinner
        // ends when the banner request succeeds or fails.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTimeTabs();
                loadBanners();
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_food);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridDividerDecoration.Builder(getActivity()).
                setHorizontalHeight(1).
                setHorizontalColor(R.color.pale).
                build());

        FoodAdapter foodAdapter = new FoodAdapter(foodList);
        // Added before setAdapter, so the header sits at the top above the food rows.
        foodAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(foodAdapter);
    }

    private void loadTimeTabs() {
        LogUtil.log("FoodFragment", "请求时段列表:");
        //固定的时段列表
        List<TimeInfo> infoList = new ArrayList<>();
        infoList.clear();
        // Each entry pairs an id with a title; the insertion order is the page order.
        infoList.add(new TimeInfo(1, "早餐"));
        infoList.add(new TimeInfo(2, "午餐"));
        infoList.add(new TimeInfo(3, "晚餐"));
        infoList.add(new TimeInfo(6, "特色早餐"));
        infoList.add(new TimeInfo(7, "特色午餐"));
        infoList.add(new TimeInfo(8, "特色晚餐"));

        timeList.clear();
        timeList.addAll(infoList);

        ArrayList featureList = new ArrayList<>();
        LogUtil.log("FoodFragment", "list_time=" + timeList.size() + ":featureList=" + featureList.size());
        //ViewPager填充时段页面
        TimePagerAdapter timePagerAdapter = new TimePagerAdapter(getChildFragmentManager(), timeList, featureList);
        // A new adapter on every call, so each refresh rebuilds the pages.
        viewPager.setAdapter(timePagerAdapter);
    }

    public void showBanners(final List<BannerInfo> banners) {

        Banner banner = headerView.findViewById(R.id.banner);
        // setImages receives BannerInfo objects, so each item BannerImageLoader gets is a
        // BannerInfo, not a URL.
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(banners);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //position为下标
                Intent intent = new Intent(getActivity(), BookingActivity.class);
                intent.putExtra("name", "活动");
                // position indexes the same banners list given to setImages; receivers must read
                // status as a String and type as an int.
                intent.putExtra("t_id", banners.get(position).getId());
                intent.putExtra("status", "1");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // start comes after the loader, images and listener are set; each successful refresh sets
        // a new list and starts again.
        banner.start();
    }

    /**
     * 请求广告列表
     * {@link #showBanners(List)}
     */
    private void loadBanners() {

        LogUtil.log("FoodFragment", "请求广告列表:");
        OkHttpUtils.post().
                //广告列表
                        url(ApiUrls.getAdvListUrl).
                        addParams("sid", "" + MyApplication.getSid()).
                        build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                parseResponse(response, id);
                            }

                            public void parseResponse(String response, int id) {
                                LogUtil.log("FoodFragment", "广告列表响应:" + response);

                                // Called before parsing so the spinner stops even if the JSON is
                                // malformed.
                                refreshLayout.finishRefresh();

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("code") == 200) {

                                        List<BannerInfo> list = JSON.parseArray(jsonObject.getString("data"), BannerInfo.class);

                                        // A null or empty list leaves any banners already shown in
                                        // place.
                                        if (!EmptyUtils.isEmpty(list)) {
                                            showBanners(list);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Loads each banner image with Glide, showing the no_banner drawable while loading and on
     * failure.
     */
    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            BannerInfo advImg = (BannerInfo) path;

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.no_banner);
            options.error(R.drawable.no_banner);
            Glide.
                    with(context).
                            load(ApiUrls.ossUrl + advImg.getPhoto()).
                            apply(options).
                            into(imageView);
        }
    }
}
