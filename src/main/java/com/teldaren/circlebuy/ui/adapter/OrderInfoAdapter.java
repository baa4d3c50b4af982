/*
 * Binds order rows: food image, name, canteen and window, count, price and status, with a cancel
 * button for orders whose status is 1. Cancel taps are passed on through CancelListener with the
 * row's layout position. setExpand switches between showing every order and showing at most one,
 * and redraws the whole list. The constructor is protected, so instances come from a subclass or
 * from this package.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.ui.activity.CommentActivity;
import com.teldaren.circlebuy.util.EmptyUtils;

/**
 * desc: 订单列表Adapter
 */

public class OrderInfoAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    /**
     * False by default, so a new adapter shows at most one order until setExpand(true) is called.
     */
    private boolean isExpand;
    /**
     * Optional; while it is null, cancel taps do nothing.
     */
    private CancelListener cancelListener;
    private int canteenId;

    protected OrderInfoAdapter() {
        super(0);
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // The item count depends on isExpand, so the whole list must be redrawn. A narrower notify
        // call would leave RecyclerView holding a stale count.
        notifyDataSetChanged();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel(int position);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        bindOrder(helper, item);
    }

    /**
     * 绑定订单
     * @param holder BaseViewHolder
     * @param orderInfo 订单信息 {@link OrderInfo}
     */
    protected void bindOrder(final BaseViewHolder holder, final OrderInfo orderInfo) {

        ImageView ivImage = holder.getView(R.id.iv_image);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.img_morentupian).error(R.mipmap.img_morentupian).centerCrop();
        // Unlike the cart and menu adapters, the photo path is appended to ApiUrls.photoUrl rather
        // than ossUrl.
        Glide.with(mContext).load(ApiUrls.photoUrl + orderInfo.getPhoto()).apply(options).into(ivImage);
        holder.setText(R.id.tv_name, orderInfo.getFoodName());
        holder.setText(R.id.tv_canteen, orderInfo.getCname() + " " + orderInfo.getWname());
        holder.setText(R.id.tv_count, "x" + orderInfo.getNum());
        holder.setText(R.id.tv_price, "¥" + orderInfo.getPrice());
        TextView tvStatus = holder.getView(R.id.tv_status);
        // The raw numeric status is shown as text. String.valueOf keeps setText(int) from treating
        // the number as a resource id.
        tvStatus.setText(String.valueOf(orderInfo.getStatus()));
        // Status 1 colours the label red_dark and shows cancel. Any other status hides cancel, so
        // a recycled row does not keep the button.
        if (orderInfo.getStatus()==1) {
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_dark));
            holder.getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
            // Each bind replaces the previous listener. The layout position is read at tap time,
            // so it matches the row as currently laid out.
            holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener!=null) {
                        cancelListener.onCancel(holder.getLayoutPosition());
                    }
                }
            });
        } else {
            holder.getView(R.id.tv_cancel).setVisibility(View.GONE);
        }
        String orderStatus="订单";
        if (!EmptyUtils.isEmpty(orderStatus)) {
            if ("订单已取餐".equals(orderStatus)) {
                if (1==orderInfo.getStatus()) {
                    holder.getView(R.id.tv_comment).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CommentActivity.class);
                            intent.putExtra("orderInfo", orderInfo);
                            intent.putExtra("position", holder.getLayoutPosition());
                            intent.putExtra("gy_id", canteenId);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.getView(R.id.tv_comment).setVisibility(View.GONE);
                }
            } else if (orderStatus.contains("待取餐")) {
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.green_light));
            }
        }
    }


    @Override
    public int getItemCount() {
        if (isExpand) {
            return super.getItemCount();
        } else {
            // While collapsed, 4 orders report 1 row and an empty list reports the base count.
            return getData().size() > 1 ? 1 : super.getItemCount();
        }
    }


}
