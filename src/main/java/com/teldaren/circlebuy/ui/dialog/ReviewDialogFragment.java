/*
 * Dialog that lists the classes of one school and hands the chosen one back through
 * OnGradeSelectedListener. onCreateView reads the school id from the arguments, wires the row
 * click, then requests the list. The parsed list becomes both the grades field and the adapter's
 * data, so a clicked position always indexes the matching entry. Callers must supply an "sc_id"
 * argument and set the listener before a row can be tapped.
 */
package com.teldaren.circlebuy.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.GradeInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDialogFragment extends DialogFragment {
    /**
     * Taken from the "sc_id" argument and sent as the sid request parameter. getInt yields 0 if
     * the key is absent.
     */
    private int schoolId;

    private View rootView;
    private RecyclerView recyclerView;
    private ReviewAdapter adapter;

    private List<GradeInfo> grades = new ArrayList<>();

    /**
     * Public and also settable through setListener. It is called without a null check when a row
     * is tapped.
     */
    public OnGradeSelectedListener listener;

    public void setListener(OnGradeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title has to be removed before the window gets its content, so this runs before any
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题栏
        rootView = inflater.inflate(R.layout.dialog_review, container);
        initViews();
        setListeners();
        loadGrades();
        return rootView;
    }

    private void initViews() {
        // The fragment must have been given an arguments Bundle, since getArguments() is
        // dereferenced directly.
        schoolId = getArguments().getInt("sc_id");

        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no rows and is filled by setNewData once loadGrades answers.
        adapter = new ReviewAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback runs first, then the dialog closes.
                listener.onGradeSelected(grades.get(position));
                dismiss();
            }
        });
    }

    private void loadGrades() {
        String topicJson = "{\"school_id\":\"" + schoolId + "\"}";
        LogUtil.log("ReviewDialog", "请求信息" + topicJson);
        LogUtil.log("ReviewDialog", ApiUrls.GRADE_LIST);
        // The list is fetched in one call, page 1 with up to 1000 entries, for the given school.
        OkHttpUtils.post()
                .url(ApiUrls.GRADE_LIST)
                .addParams("pageNum", "1")
                .addParams("pageSize", "1000")
                .addParams("sid", "" + schoolId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("ReviewDialog", "获取信息" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            // On any other code the list is left unchanged.
                            if (code == 200) {
                                JSONObject data = new JSONObject(object.getString("data"));
                                String list = data.getString("list");
                                grades.clear();
                                // grades is replaced by the freshly parsed list, and that same
                                // object goes to the adapter, which keeps click positions and rows
                                // in step.
                                grades = JSON.parseArray(list, GradeInfo.class);
                                adapter.setNewData(grades);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A raw BaseQuickAdapter, so convert receives Object and casts each row to GradeInfo before
     * binding.
     */
    class ReviewAdapter extends BaseQuickAdapter {

        public ReviewAdapter(@Nullable List<GradeInfo> data) {
            super(R.layout.dialog_review_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (GradeInfo) item);
        }

        protected void bindItem(BaseViewHolder holder, GradeInfo info) {
            // Grade 3, class 2 is shown as "3年级2班".
            holder.setText(R.id.name, info.getGrade() + "年级" + info.getClassNum() + "班");
        }
    }

    /**
     * Receives the tapped entry just before the dialog dismisses itself.
     */
    public interface OnGradeSelectedListener {
        void onGradeSelected(GradeInfo info);
    }
}
