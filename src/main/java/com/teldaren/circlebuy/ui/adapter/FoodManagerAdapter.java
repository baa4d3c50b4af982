/*
 * Binds one food in a menu list: image, name, monthly sales, description, price, and how many of
 * it are already in the cart, with add and reduce buttons. The count and the reduce button appear
 * only while that count is non-zero. Taps on both buttons go to the host through the base
 * adapter's item-child-click listener.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodListInfo;
import com.teldaren.circlebuy.global.ApiUrls;

import java.util.List;

/**
 * desc: 食物管理Adapter
 */

public class FoodManagerAdapter extends BaseQuickAdapter<FoodListInfo, BaseViewHolder> {

    public FoodManagerAdapter(List<FoodListInfo> data) {
        super(R.layout.layout_food_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodListInfo item) {
        bindFoodManager(helper, item);
    }

    /**
     * 绑定食物管理信息
     * @param holder BaseViewHolder
     * @param foodInfo 食物信息类 {@link FoodListInfo}
     */
    protected void bindFoodManager(BaseViewHolder holder, FoodListInfo foodInfo) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // The photo is a path under ApiUrls.ossUrl. No placeholder or crop options are applied
        // here.
        Glide.with(mContext).load(ApiUrls.ossUrl + foodInfo.getPhoto()).into(ivImage);

        holder.setText(R.id.tv_name, foodInfo.getFoodName());
        // Null or empty sales show as zero, so a null value gives 月销量0份.
        holder.setText(R.id.tv_sales, "月销量" + (TextUtils.isEmpty(foodInfo.getMonthlySales()) ? "0" : foodInfo.getMonthlySales()) + "份");
        holder.setText(R.id.tv_info, foodInfo.getFoodRmk());
        holder.setText(R.id.tv_price, "¥" + foodInfo.getPrice());
        // Concatenating with "" turns the int into text. Passing a bare int to setText would be
        // read as a string resource id.
        holder.setText(R.id.tv_num, "" + foodInfo.getCartNum());
        // A count of 0 hides both the number and the reduce button, leaving only add. Setting both
        // branches keeps a recycled row from keeping the old state.
        if (foodInfo.getCartNum()!=0) {
            holder.setVisible(R.id.tv_num,true);
            holder.setVisible(R.id.iv_reduce,true);
        } else {
            holder.setVisible(R.id.tv_num,false);
            holder.setVisible(R.id.iv_reduce, false);
        }
        holder.addOnClickListener(R.id.iv_reduce);
        holder.addOnClickListener(R.id.iv_add);
    }
}
