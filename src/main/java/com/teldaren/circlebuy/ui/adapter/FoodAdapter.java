/*
 * Adapter for a list of FoodInfo rows inflated from layout_food; each bind is routed to bindFood.
 */
package com.teldaren.circlebuy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodInfo;

import java.util.List;

/**
 * desc: 食物Adapter
 */

public class FoodAdapter extends BaseQuickAdapter<FoodInfo, BaseViewHolder> {

    public FoodAdapter(List<FoodInfo> data) {
        super(R.layout.layout_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodInfo item) {
        // bindFood is protected, so a subclass can supply the row binding without touching
        // convert.
        bindFood(helper, item);
    }

    protected void bindFood(BaseViewHolder holder, FoodInfo foodInfo) {

    }
}
