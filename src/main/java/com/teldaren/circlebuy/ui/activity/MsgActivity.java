/*
 * Lists the user's system messages. Each refresh posts the user's uid to the message-log endpoint,
 * and a response code of 200 replaces the whole list with the parsed "data" array and redraws it.
 * The adapter holds the same msgList object that the response handler clears and refills, so its
 * rows change only when notifyDataSetChanged runs. A refresh starts on create and again on every
 * resume. Tapping an item opens WebActivity for that message, and a long press shows a delete
 * confirmation dialog.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.MsgList;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.MsgAdapter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.view.GridDividerDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
		BaseQuickAdapter.OnItemLongClickListener {

	private TextView emptyView;
	private MsgAdapter adapter;
	private SmartRefreshLayout refreshLayout;
	/**
	 * Shared with the adapter by reference, so it must be changed in place and never reassigned.
	 */
	private List<MsgList> msgList = new ArrayList<>();
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		initViews();
		// autoRefresh fires the refresh listener set in initViews, which calls loadMessages.
		refreshLayout.autoRefresh();
	}

	private void initViews() {
		initTitleBar("系统消息", true);
		refreshLayout = findViewById(R.id.srl_msg);
		refreshLayout.a(true);
		refreshLayout.setHeaderHeight(80f);
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				loadMessages(true);
			}
		});
		RecyclerView recyclerView = findViewById(R.id.rv_msg);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new GridDividerDecoration.Builder(this)
				.setHorizontalColor(R.color.pale).setHorizontalHeight(12).build());
		adapter = new MsgAdapter(msgList);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
		recyclerView.setAdapter(adapter);
		emptyView = findViewById(R.id.tv_empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the list again each time the screen comes back to the foreground, for example
		// after viewing a message.
		refreshLayout.autoRefresh();
	}

	private void loadMessages(final boolean isRefresh) {
		LogUtil.log("MsgActivity", "请求消息列表:");
		String url = ApiUrls.getMsgLogByUidUrl;
		LogUtil.log("MsgActivity", url);
		// Only the uid is sent, and the response replaces the list instead of being appended, so
		// all messages arrive in one request.
		OkHttpUtils.post().url(url).addParams("uid", MyApplication.getUid()).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						handleMessageList(response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						// On a network failure only the spinner stops; the shown list and the
						// empty view stay as they were.
						refreshLayout.finishRefresh();
					}

					public void handleMessageList(String response, int id) {
						LogUtil.log("MsgActivity", "消息列表响应:" + response);
						// Ends the refresh indicator before parsing, so it also stops when the
						// code is not 200 or the JSON is malformed.
						refreshLayout.finishRefresh();
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// For any other code nothing changes: the old items and the empty-view
							// state stay.
							if (code == 200) {
								msgList.clear();
								List<MsgList> list = JSON.parseArray(json.getString("data"), MsgList.class);
								msgList.addAll(list);
								adapter.notifyDataSetChanged();
								// The empty view shows only when the parsed array has no entries.
								emptyView.setVisibility(msgList.size() == 0 ? View.VISIBLE : View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// After malformed JSON, the empty view appears only if nothing was
							// loaded earlier.
							emptyView.setVisibility(msgList.size() == 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// position indexes msgList directly, which is valid because the adapter shows that same
		// list; WebActivity receives type 3 and the message id as mid.
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("mid", msgList.get(position).getId());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		new MaterialDialog.Builder(this).title("提示").content("是否确定删除消息？").positiveText("确定").positiveColorRes(R.color.blue_dark)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

					}
				}).negativeText("取消").negativeColorRes(R.color.gray_black).show();
		// Returning false reports the long press as not consumed.
		return false;
	}
}
