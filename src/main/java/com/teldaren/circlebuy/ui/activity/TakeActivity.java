/*
 * Shows the orders passed in the Intent, together with one QR code that encodes their ids joined
 * by commas. When the screen is destroyed, it posts an OrderEvent carrying the gy_id and position
 * extras on the default EventBus, so subscribers elsewhere learn that this screen has closed.
 */
package com.teldaren.circlebuy.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.event.OrderEvent;
import com.teldaren.circlebuy.ui.adapter.TakeAdapter;
import com.teldaren.circlebuy.util.QrCodeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TakeAdapter adapter;
    private ImageView qrCodeView;
    private List<OrderInfo> orders;
    private int gyId;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take);
        // initView iterates this list and hands it to the adapter.
        orders = getIntent().getParcelableArrayListExtra("orderInfo");
        position = getIntent().getIntExtra("position", 0);
        gyId = getIntent().getIntExtra("gy_id", 0);
        initView();
    }

    private void initView() {
        initTitleBar("扫码取餐", true);
        qrCodeView = findViewById(R.id.iv_qrCode);
        recyclerView = findViewById(R.id.take_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TakeAdapter(orders);
        recyclerView.setAdapter(adapter);
        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        // Ids are joined with commas and no trailing separator, so ids 7, 9 and 12 become 7,9,12.
        for (OrderInfo orderInfo : orders) {
            if (sb.length() > 0) {
                sb.append("," + orderInfo.getId());
            } else {
                sb.append(orderInfo.getId());
            }
        }
        Bitmap qrCode = QrCodeUtils.createQrCode(TakeActivity.this, sb.toString());
        qrCodeView.setImageBitmap(qrCode);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, each time this activity is destroyed.
        EventBus.getDefault().post(new OrderEvent(gyId, position));
        super.onDestroy();
    }
}
