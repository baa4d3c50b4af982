/*
 * Renders order cards from OrderInfo. Each card shows a meal-category title taken from the order
 * type, the photo, name, quantity, status text, window name, unit price and total. Action buttons
 * are then chosen by status. For statuses 0 to 3, the cancel and take buttons follow the refund
 * and take flags, and their taps go to BaseQuickAdapter's item-child click callback. Status 4
 * opens CommentActivity directly. Statuses 5 and 6 grey out the take button and hide cancel and
 * comment.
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

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    public OrderListAdapter(List<OrderInfo> data) {
        super(R.layout.item_orrder_list_adapter,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderInfo info) {
        bindOrder(helper,info);

    }

    protected void bindOrder(final com.chad.library.adapter.base.BaseViewHolder holder, final OrderInfo info){
        // Type codes 1 to 8 map to breakfast, lunch, dinner, fruit market, convenience store, and
        // the three "特色" meals. Any other code leaves the title empty.
        int type=info.getType();
        String title="";
        switch (type){
            case 1:
                title="早餐";
                break;
            case 2:
                title="午餐";
                break;
            case 3:
                title="晚餐";
                break;
            case 4:
                title="水果超市";
                break;
            case 5:
                title="便利小超";
                break;
            case 6:
                title="特色早餐";
                break;
            case 7:
                title="特色午餐";
                break;
            case 8:
                title="特色晚餐";
                break;

        }
        holder.setText(R.id.tv_title_canteen, title);

        //图片加载

        ImageView image = holder.getView(R.id.iv_image);
        // The default picture serves as both placeholder and error image, and the photo is
        // centre-cropped.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.img_morentupian)
                .error(R.mipmap.img_morentupian)
                .centerCrop();
        Glide.with(mContext)
                .load(ApiUrls.ossUrl + info.getPhoto())
                .apply(options)
                .into(image);

        //信息设置
        holder.setText(R.id.tv_name, info.getFoodName());
        // Quantity is shown with an "x" prefix; for example, num 2 gives "x2".
        holder.setText(R.id.tv_count, "x" + info.getNum() );
        final TextView tv_status = holder.getView(R.id.tv_status);
        int status=info.getStatus();
        // Status codes outside 0 to 6 set no status text.
        switch (status){
            case 0:
                tv_status.setText("订单已关闭");
                break;
            case 1:
                tv_status.setText("待付款");
                break;
            case 2:
                tv_status.setText("付款失败");
                break;
            case 3:
                tv_status.setText("付款成功");
                break;
            case 4:
                tv_status.setText("已完成");
                break;
            case 5:
                tv_status.setText("退款");
                break;
            case 6:
                tv_status.setText("订单已评论");
                break;
        }
        holder.setText(R.id.tv_canteen, info.getWname());
        holder.setText(R.id.tv_price,"¥"+ info.getPrice());
        holder.setText(R.id.tv_countprice,"¥" + info.getTotalPrice());

        // A second switch on the same status decides which actions appear. Statuses 0 to 3 share
        // one branch, and that branch hides the comment button.
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3://待付款，待取餐可用退款和取消规则判断
                holder.getView(R.id.tv_comment).setVisibility(View.GONE);
                //退款与取消
                int enable = info.getRefundEnable();
                // refundEnable 0 hides cancel. 1 shows cancel and registers it as a child click.
                // Other values change nothing.
                if (enable == 0) {
                    holder.setVisible(R.id.tv_cancel, false);
                } else if (1 == enable) {
                    holder.setVisible(R.id.tv_cancel, true);
                    holder.addOnClickListener(R.id.tv_cancel);
                }
                //取餐规则
                enable = info.getTakeEnable();
                // The take flag reuses the enable variable. 0 gives a grey, unregistered button
                // labelled 已过期 when isExpire is 1 and 取餐 otherwise. 1 gives a clickable 取餐 on the
                // active background. 2 shows 待取餐 on the active background without registering a
                // click.
                if (enable == 0) {
                    holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_gray));
                    if (1 == info.getIsExpire()) {
                        holder.setText(R.id.tv_take, "已过期");
                    } else {
                        holder.setText(R.id.tv_take, "取餐");
                    }
                } else if (1 == enable) {//可取餐
                    holder.setText(R.id.tv_take, "取餐");
                    holder.addOnClickListener(R.id.tv_take);
                    holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_shape));
                } else if (2 == enable) {
                    holder.setText(R.id.tv_take, "待取餐");
                    holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_shape));
                }

                break;
            case 4://已完成,去评论
                holder.setVisible(R.id.tv_cancel, false);
                holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_gray));
                holder.getView(R.id.tv_comment).setVisibility(View.VISIBLE);

                // Only completed orders get this direct listener. The whole OrderInfo goes into
                // the Intent, so OrderInfo must be Serializable or Parcelable for putExtra to
                // accept it.
                holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        intent.putExtra("orderInfo", info);
                        // The position is read when the tap happens, so it reflects the card's
                        // current place in the list. gy_id is filled from the order type.
                        intent.putExtra("position", holder.getLayoutPosition());
                        intent.putExtra("gy_id",info.getType());
                        mContext.startActivity(intent);
                    }
                });
                break;
            // Refunded orders and commented orders (status 6) get the same greyed state: cancel
            // hidden, take grey, comment hidden.
            case 5://退款，置灰
                holder.setVisible(R.id.tv_cancel, false);
                holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_gray));
                holder.getView(R.id.tv_comment).setVisibility(View.GONE);

                break;
            case 6://已评论,置灰

                holder.setVisible(R.id.tv_cancel, false);
                holder.getView(R.id.tv_take).setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_order_take_enable_gray));
                holder.getView(R.id.tv_comment).setVisibility(View.GONE);

                break;
        }
    }
}
