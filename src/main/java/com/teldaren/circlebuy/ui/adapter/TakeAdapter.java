/*
 * Lists orders for pickup. Each row shows the food name and one line joining submit time, cname
 * and wname, separated by three spaces. convert delegates to bindTake, and the constructor's
 * annotation allows a null data list.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.OrderInfo;

import java.util.List;

public class TakeAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {


    public TakeAdapter(@Nullable List<OrderInfo> data) {
        super(R.layout.activity_take_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        bindTake(helper,item);


    }

    protected void bindTake(BaseViewHolder holder,OrderInfo info){
        holder.setText(R.id.tv_food_name, info.getFoodName());
        holder.setText(R.id.tv_time, info.getSubTime() + "   " + info.getCname() + "   " + info.getWname());

    }
}
