/*
 * Adapter for order detail rows of FoodInfo, routing each bind to bindDetail. The constructor is
 * protected, so it can only be built by a subclass or from within this package.
 */
package com.teldaren.circlebuy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.domain.FoodInfo;

/**
 * desc: 订单详情列表Adapter
 */

public class OrderDetailAdapter extends BaseQuickAdapter<FoodInfo, BaseViewHolder> {

    protected OrderDetailAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodInfo item) {
        bindDetail(helper, item);
    }

    /**
     * 绑定信息
     * @param holder BaseViewHolder
     * @param foodInfo 食物信息类 {@link FoodInfo}
     */
    protected void bindDetail(BaseViewHolder holder, FoodInfo foodInfo) {

    }
}
