/*
 * Binds each cart group row: a nested list of its foods, the group's total price, a date header,
 * an expand toggle and a pay button. Every bind builds a fresh CartFoodAdapter from the group's
 * foods and the group's own expand flag. That adapter's add and reduce taps are passed on to the
 * listeners set here, carrying both the outer row position and the food's position inside it. Taps
 * on the expand toggle, pay and delete views go to the host through the base adapter's
 * item-child-click listener.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CartFoodInfo;
import com.teldaren.circlebuy.domain.CartList;
import com.teldaren.circlebuy.util.EmptyUtils;
import com.teldaren.circlebuy.util.TimeUtils;
import com.teldaren.circlebuy.view.GridDividerDecoration;

import java.math.BigDecimal;
import java.util.List;

/**
 * desc: 购物车Adapter
 */

public class CartAdapter extends BaseQuickAdapter<CartList, BaseViewHolder> {

    /**
     * Optional, like addListener; while it is null, taps on a food's reduce button do nothing.
     */
    private ReduceListener reduceListener;
    private AddListener addListener;

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public void setReduceListener(ReduceListener reduceListener) {
        this.reduceListener = reduceListener;
    }

    public interface ReduceListener {
        /**
         * Receives the outer cart row position and the inner food position; onAdd gets the same
         * pair.
         */
        void onReduce(int groupPosition, int childPosition);
    }

    public interface AddListener {

        void onAdd(int groupPosition, int childPosition);
    }

    public CartAdapter(List<CartList> data) {
        super(R.layout.layout_cart, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartList cartList) {
        bindCartList(holder, cartList);
    }

    /**
     * 绑定购物车列表信息
     * @param holder BaseViewHolder
     * @param cartList 购物车列表类
     */
    protected void bindCartList(final BaseViewHolder holder, CartList cartList){
        //食物信息
        RecyclerView rvFood = holder.getView(R.id.rv_food);
        rvFood.setLayoutManager(new LinearLayoutManager(mContext));
        // The same list object is handed to CartFoodAdapter below, so both adapters read the same
        // foods.
        List<CartFoodInfo> foodList = cartList.getList().getInfo();
        // The total is the sum of price × num. Each step goes through BigDecimal built from the
        // float's string form, so 12.5 × 2 + 3.3 × 1 gives 25.0 + 3.3 = 28.3. Plain float
        // arithmetic could show binary noise in the last digits instead.
        float sumPrice = 0;
        for (CartFoodInfo foodInfo : foodList) {
            float foodPrice = new BigDecimal(String.valueOf(foodInfo.getPrice())).multiply(
                    new BigDecimal(String.valueOf(foodInfo.getNum()))).floatValue();
            sumPrice = new BigDecimal(String.valueOf(sumPrice)).add(new BigDecimal(String.valueOf(foodPrice))).floatValue();
        }
        boolean isExpand = cartList.isExpand();
        CartFoodAdapter cartFoodAdapter = new CartFoodAdapter(foodList, isExpand);
        cartFoodAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_reduce:
                        if (reduceListener != null) {
                            // The position is read at tap time, not captured at bind time, so it
                            // follows the row if rows are inserted or removed. RecyclerView
                            // returns NO_POSITION (-1) while the row is being removed.
                            reduceListener.onReduce(holder.getAdapterPosition(), position);
                        }
                        break;
                    case R.id.iv_add:
                        if (addListener != null) {
                            addListener.onAdd(holder.getAdapterPosition(), position);
                        }
                        break;
                }
            }
        });
        // The divider is created once per inner RecyclerView and kept in its tag. When a recycled
        // row is bound again, the stored decoration is found and nothing new is added, so dividers
        // do not stack up.
        GridDividerDecoration itemDecoration = (GridDividerDecoration) rvFood.getTag();
        if (itemDecoration == null) {
            itemDecoration = new GridDividerDecoration.Builder(mContext).
                    setHorizontalHeight(1).setHorizontalColor(R.color.pale).build();
            rvFood.addItemDecoration(itemDecoration);
            rvFood.setTag(itemDecoration);
        }
        // Setting the new adapter replaces whatever adapter a recycled row was left with.
        rvFood.setAdapter(cartFoodAdapter);

        ImageView ivExpand = holder.getView(R.id.iv_expand);
        // The toggle only shows with more than three foods, which matches the three-row cap
        // CartFoodAdapter applies while collapsed.
        if (foodList.size() > 3) {
            holder.setVisible(R.id.ll_expand,true);
        } else {
            holder.setVisible(R.id.ll_expand, false);
        }
        if (isExpand) {//展开
            holder.setText(R.id.tv_expand, "收起部分餐品");
            ivExpand.setImageResource(R.mipmap.shouqi);
        } else {//不展开
            holder.setText(R.id.tv_expand, "展开全部餐品");
            ivExpand.setImageResource(R.mipmap.zhankai);
        }
        // The date is read in TimeUtils.datePattern and shown in TimeUtils.chineseDatePattern,
        // followed by a space and the weekday.
        String date = cartList.getList().getDate();
        if(!EmptyUtils.isEmpty(date)){
            holder.setText(R.id.tv_date, TimeUtils.convertFormat(date, TimeUtils.datePattern, TimeUtils.chineseDatePattern)
                    +" " +TimeUtils.getWeekday(date));
        }
        // sumPrice uses float's default text form, so 28.3 prints as ¥28.3 and 25 prints as ¥25.0,
        // with no fixed two decimals.
        holder.setText(R.id.tv_price, "¥" + sumPrice);

        TextView tvPay = holder.getView(R.id.tv_pay);
        // A group with no foods gets a disabled pay button.
        if (foodList.size() > 0) {
            tvPay.setEnabled(true);
        } else {
            tvPay.setEnabled(false);
        }
        // These three views report through the outer adapter's item-child-click listener, not
        // through the add and reduce listeners above.
        holder.addOnClickListener(R.id.ll_expand);
        holder.addOnClickListener(R.id.tv_pay);
        holder.addOnClickListener(R.id.iv_delete);
    }
}
