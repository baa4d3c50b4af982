/*
 * Shows the foods being paid for in read-only form, reusing the cart food row layout. Image, name,
 * count and unit price are bound, and ll_edit is hidden on every bind. No child-click views are
 * registered here, so the rows do not report add or reduce taps.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CartFoodInfo;
import com.teldaren.circlebuy.global.ApiUrls;

import java.util.List;

/**
 * desc: 食物支付Adapter
 */

public class FoodPayAdapter extends BaseQuickAdapter<CartFoodInfo, BaseViewHolder> {

    public FoodPayAdapter(List<CartFoodInfo> data) {
        super(R.layout.layout_cart_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartFoodInfo item) {
        bindPayFood(helper, item);
    }

    /**
     * 绑定食物支付信息
     * @param holder BaseViewHolder
     * @param foodInfo 食物支付信息类 {@link CartFoodInfo}
     */
    protected void bindPayFood(final BaseViewHolder holder, CartFoodInfo foodInfo) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        RequestOptions options = new RequestOptions();
        // Center-cropped, with the default image while loading and on failure. The photo is a path
        // under ApiUrls.ossUrl, as in CartFoodAdapter.
        options.centerCrop().error(R.mipmap.img_morentupian).placeholder(R.mipmap.img_morentupian);
        Glide.with(mContext).load(ApiUrls.ossUrl + foodInfo.getPhoto()).apply(options).into(ivImage);
        holder.setText(R.id.tv_name, foodInfo.getFoodName());
        holder.setText(R.id.tv_count, "x" + foodInfo.getNum());
        holder.setText(R.id.tv_num, String.valueOf(foodInfo.getNum()));
        holder.setText(R.id.tv_price, "¥" + foodInfo.getPrice());
        // Always hidden, whereas CartFoodAdapter shows ll_edit for the same layout.
        holder.setVisible(R.id.ll_edit, false);
    }
}
