/*
 * Lists the foods inside one cart group, each with image, name, count, unit price, canteen and
 * window names, and add and reduce controls. CartAdapter listens for those controls through the
 * item-child-click listener. When built collapsed, it reports at most three rows, so only the
 * first three foods appear.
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
 * desc: 购物车内食物Adapter
 */

public class CartFoodAdapter extends BaseQuickAdapter<CartFoodInfo, BaseViewHolder> {

    /**
     * 是否展开
     */
    private boolean isExpand = true;
    /**
     * 是否可编辑
     */
    private boolean isEdit = true;

    public CartFoodAdapter(List<CartFoodInfo> data, boolean isExpand) {
        super(R.layout.layout_cart_food, data);
        // The flag is fixed for this adapter's lifetime. CartAdapter builds a new adapter on each
        // bind when the flag changes.
        this.isExpand = isExpand;
    }

    @Override
    public int getItemCount() {
        if (isExpand) {
            return super.getItemCount();
        } else {
            // While collapsed, 5 foods report 3 rows and 2 foods report 2.
            return getData().size() > 3 ? 3 : super.getItemCount();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CartFoodInfo item) {
        bindFoodInfo(helper, item);
    }

    /**
     * 绑定食物信息
     * @param holder BaseViewHolder
     * @param foodInfo 食物信息类 {@link CartFoodInfo}
     */
    protected void bindFoodInfo(final BaseViewHolder holder, CartFoodInfo foodInfo) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.img_morentupian).error(R.mipmap.img_morentupian);
        // The photo is a path appended to ApiUrls.ossUrl. The default image shows while loading
        // and when the load fails.
        Glide.with(mContext).load(ApiUrls.ossUrl + foodInfo.getPhoto()).apply(options).into(ivImage);
        holder.setText(R.id.tv_name, foodInfo.getFoodName());
        // tv_count shows the quantity as "x2" and tv_num shows the bare "2", both from the same
        // getNum value.
        holder.setText(R.id.tv_count, "x" + foodInfo.getNum());
        holder.setText(R.id.tv_num, String.valueOf(foodInfo.getNum()));
        holder.setText(R.id.tv_price, "¥" + foodInfo.getPrice());
        holder.setText(R.id.tv_canteen, foodInfo.getCname() + "  " + foodInfo.getWname());
        // Taps on these are received in CartAdapter's OnItemChildClickListener and told apart by
        // view id.
        holder.addOnClickListener(R.id.iv_reduce);
        holder.addOnClickListener(R.id.iv_add);
        // isEdit has no setter and starts true, so ll_edit is shown on every bind.
        if (isEdit) {
            holder.setVisible(R.id.ll_edit, true);
        } else {
            holder.setVisible(R.id.ll_edit, false);
        }
    }
}
