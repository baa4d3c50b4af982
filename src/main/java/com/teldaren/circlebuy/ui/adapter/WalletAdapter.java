/*
 * Binds wallet transaction records. Each row shows a trade-type label, a payment-method label in
 * parentheses, a food block for order payments, the creation time and a signed, coloured amount.
 * Trade and pay types are integer codes mapped by switch statements; a code with no case sets no
 * text. The ie field chooses the sign and colour of the amount.
 */
package com.teldaren.circlebuy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.WalletInfo;

import java.util.List;

public class WalletAdapter extends BaseQuickAdapter<WalletInfo, BaseViewHolder> {

    public WalletAdapter(List<WalletInfo> data) {
        super(R.layout.layout_wallet,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletInfo info) {
        bindWallet(helper,info);

    }

    protected void bindWallet(BaseViewHolder holder,WalletInfo info){
        //交易类型  充值 退款 支出 提现 补贴
        int tradeType=info.getTradeType();
        switch (tradeType){
            case 1:
                holder.setText(R.id.tv_type, "钱包充值");
                break;
            case 2:
                holder.setText(R.id.tv_type, "订单支出");
                break;
            case 3:
                holder.setText(R.id.tv_type, "订单退款");
                break;
            case 4:
                holder.setText(R.id.tv_type, "提现");
                break;
            case 5:
                holder.setText(R.id.tv_type, "系统发放补贴");
                break;
            case 6:
                holder.setText(R.id.tv_type, "单独发放补贴");
                break;
        }
        //支付方式  0 补贴 1.钱包 2.微信 3.支付宝 4.农行 5 支付码 6人脸
        int payType=info.getPayType();
        switch (payType){
            case 0:
                holder.setText(R.id.tv_name, "(补贴)");
                break;
            case 1:
                holder.setText(R.id.tv_name, "(钱包)");
                break;
            case 2:
                holder.setText(R.id.tv_name, "(微信)");
                break;
            case 3:
                holder.setText(R.id.tv_name, "(支付宝)");
                break;
            case 4:
                holder.setText(R.id.tv_name, "(农行)");
                break;
            case 5:
                holder.setText(R.id.tv_name, "(支付码)");
                break;
            case 6:
                holder.setText(R.id.tv_name, "(人脸)");
                break;
        }
        // A second pass on the trade type controls the food block. Only code 2, order payment,
        // shows ll_food and fills food type and name. Codes 1 and 3 to 6 hide it, and other codes
        // leave its visibility unchanged.
        switch (tradeType){
            case 1://充值
                holder.setVisible(R.id.ll_food,false);
                break;
            case 2:
                holder.setVisible(R.id.ll_food,true);
                //显示食物类别/餐别 1早餐 2 午餐 3 晚餐 4水果超市 5便利小超
                int food_type=info.getSupType();
                if(1==food_type){
                    holder.setText(R.id.food_type, "早餐");
                }
                else if(2==food_type){
                    holder.setText(R.id.food_type, "午餐");
                }
                else if(3==food_type){
                    holder.setText(R.id.food_type, "晚餐");
                }
                else if(4==food_type){
                    holder.setText(R.id.food_type, "水果超市");
                }
                else if(5==food_type){
                    holder.setText(R.id.food_type, "便利小超");
                }
                else if(6==food_type){
                    holder.setText(R.id.food_type, "特色早餐");
                }
                else if(7==food_type){
                    holder.setText(R.id.food_type, "特色午餐");
                }
                else if(8==food_type){
                    holder.setText(R.id.food_type, "特色晚餐");
                }
                //显示食物名称
                holder.setText(R.id.food_name,info.getFoodName());
                break;
            case 3:
                holder.setVisible(R.id.ll_food,false);
                break;
            case 4:
                holder.setVisible(R.id.ll_food,false);
                break;
            case 5:
                holder.setVisible(R.id.ll_food,false);
                break;
            case 6:
                holder.setVisible(R.id.ll_food,false);
                break;
        }
        holder.setText(R.id.tv_date,info.getCrtime());
        // For example, with price 10: ie 1 gives "+10" in green, and ie 2 gives "-10" in red. Any
        // other ie value sets neither text nor colour.
        if(1==info.getIe()){
            holder.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.green_bright));
            holder.setText(R.id.tv_price,"+"+info.getPrice());
        }
        else if(2==info.getIe()){
            holder.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.red_dark));
            holder.setText(R.id.tv_price,"-"+info.getPrice());
            // The orange colour is applied after the red, so it replaces red for payType 2 or 3.
            if(2==payType){
                holder.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.organ));
            }
            else if(3==payType){
                holder.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.organ));
            }
        }
    }
}
