/*
 * Shows a paged list of students for the class id passed in the launching Intent, with one
 * breakfast, lunch and dinner check icon per row. onCreate reads the id, builds the list and
 * pull-to-refresh views, then starts an automatic refresh. Pull-down and load-more both go through
 * loadStudents, which posts the class id, page number and a page size of 10, then merges the reply
 * into the shared students list that the adapter displays. pageNum and totalPage carry the paging
 * state between requests: each successful reply advances pageNum, and load-more stops once pageNum
 * passes totalPage.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.Student;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.request.RequestStudentList;
import com.teldaren.circlebuy.util.EmptyUtils;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter when it is built. The response handler changes this same
     * instance and then notifies the adapter, so the field must not be pointed at a new list.
     */
    private List<Student> students = new ArrayList<>();
    private int cid;
    private SmartRefreshLayout refreshLayout;
    private StudentAdapter studentAdapter;
    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh and incremented after each
     * reply with code 200, so after a refresh loads page 1 it holds 2 and the next load-more asks
     * for page 2.
     */
    private int pageNum = 1;
    /**
     * Page count from the last successful reply that carried totalPage; it stays 0 until such a
     * reply arrives.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        // Defaults to 0 when the extra is absent; the value is sent as the cid parameter of every
        // request.
        cid = getIntent().getIntExtra("mCid", 0);
        initView();
        // refreshLayout is assigned in initView, so this call must come after it; the refresh
        // callback performs the first page load.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        initTitleBar("学生列表", true);
        RecyclerView recyclerView = findViewById(R.id.rv_student_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new StudentAdapter(students);
        recyclerView.setAdapter(studentAdapter);
        refreshLayout = findViewById(R.id.srl_student);
        refreshLayout.a(true);
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // onLoadmore passes false, which appends the next page. onRefresh passes true, which
        // restarts from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadStudents(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadStudents(true);
            }
        });
    }

    /**
     * A refresh restarts at page 1, while a load-more asks for pageNum. With totalPage 3 and
     * pageNum 4 after three pages, a load-more ends the footer animation at once without any
     * network call.
     */
    private void loadStudents(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else if (pageNum > totalPage) {
            refreshLayout.finishLoadmore();
            return;
        }
        // Today's date as yyyy-MM-dd, used only in the logged request object below and not sent as
        // a request parameter.
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = format.format(instance.getTime());
        LogUtil.log("StudentListActivity", "请求列表:" + JSON.toJSONString(new RequestStudentList(MyApplication.getUid(), MyApplication.getSid() + "", time), SerializerFeature.NotWriteDefaultValue));
        LogUtil.log("StudentListActivity", ApiUrls.getStuEatingInfoUrl);
        LogUtil.log("StudentListActivity", "mCid=" + cid);
        OkHttpUtils.post().url(ApiUrls.getStuEatingInfoUrl)
                .addParams("cid", cid + "")
                .addParams("pageNum", pageNum + "")
                .addParams("pageSize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.log("StudentListActivity", "学生列表响应" + response);
                // The header or footer animation is ended before parsing, so it stops even when
                // the reply is not JSON or carries an error code.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // pageNum advances only on code 200, so a page that failed is requested
                        // again on the next load-more.
                        pageNum++;
                        // totalPage is updated only when data contains it; otherwise the previous
                        // value is kept.
                        if (new JSONObject(jsonObject.getString("data")).has("totalPage")) {
                            totalPage=new JSONObject(jsonObject.getString("data")).getInt("totalPage");
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        String list = data.getString("list");
                        // fastjson maps each element of the data.list array to a Student.
                        List<Student> pageStudents = JSON.parseArray(list, Student.class);
                        // A refresh replaces the contents and re-enables load-more; a load-more
                        // appends to what is already shown.
                        if (refresh) {
                            students.clear();
                            students.addAll(pageStudents);
                            studentAdapter.notifyDataSetChanged();
                            refreshLayout.setLoadmoreFinished(false);
                        } else {
                            refreshLayout.d(true);
                            students.addAll(pageStudents);
                            studentAdapter.notifyDataSetChanged();
                        }
                        // Only an empty appended page marks load-more as finished; an empty
                        // refresh just shows an empty list.
                        if (pageStudents.size() == 0&&!refresh) {
                            refreshLayout.setLoadmoreFinished(true);
                        }
                    } else {
                        // Any code other than 200 shows the reply's info text and leaves the list
                        // and pageNum unchanged.
                        String info = jsonObject.getString("info");
                        ToastUtils.showShortToast(info);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code, data or list only prints the stack
                    // trace; the list is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On a network failure only the animation is ended; pageNum is unchanged, so the
                // next attempt asks for the same page.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    class StudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

        public StudentAdapter(@Nullable List<Student> data) {
            super(R.layout.activity_student_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Student item) {
            // An empty username leaves the name view as it is.
            if (!EmptyUtils.isEmpty(item.getUsername())) {
                helper.setText(R.id.student_name, item.getUsername());
            }
            ImageView breakfastCheck = helper.getView(R.id.iv_zaocan);
            // A zc of 0 shows the unselected icon and any other value shows the selected one; wc
            // and dc follow the same rule below.
            breakfastCheck.setImageResource(item.getZc() == 0 ? R.drawable.xuanze_nor : R.drawable.xuanze_sel);
            ImageView lunchCheck = helper.getView(R.id.iv_wucan);
            lunchCheck.setImageResource(item.getWc() == 0 ? R.drawable.xuanze_nor : R.drawable.xuanze_sel);
            ImageView dinnerCheck = helper.getView(R.id.iv_wancan);
            dinnerCheck.setImageResource(item.getDc() == 0 ? R.drawable.xuanze_nor : R.drawable.xuanze_sel);
        }

    }
}
