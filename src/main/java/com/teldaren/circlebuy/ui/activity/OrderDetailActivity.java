/*
 * Opens the order detail screen. It sets the layout and title bar and reads the order entries
 * passed as a parcelable list in the "orderInfo" extra. The annotated view fields are the ones
 * OrderDetailActivity_ViewBinding assigns.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodInfo;
import com.teldaren.circlebuy.domain.OrderInfoList;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * These fields are package-private so that the binding class in the same package can assign
	 * them.
	 */
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_status)
	TextView tvStatus;
	@BindView(R.id.tv_date)
	TextView tvDate;
	@BindView(R.id.tv_price)
	TextView tvPrice;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.iv_image)
	TextView tvImage;

	private List<FoodInfo> foods = new ArrayList<>();
	private List<OrderInfoList> orderInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Null when the intent carries no "orderInfo" extra.
		orderInfos = getIntent().getParcelableArrayListExtra("orderInfo");
		setupTitleBar();
	}

	private void setupTitleBar() {
		initTitleBar("订单详情", true);
	}
}
