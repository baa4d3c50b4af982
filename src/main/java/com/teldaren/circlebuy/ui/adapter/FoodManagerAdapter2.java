/*
 * Lists food items for a cart-style screen. Each row shows name, monthly sales, remark, price,
 * photo and the quantity already in the cart. The reduce and add buttons change no data
 * themselves: they report the button's view id and the row position to an OnIndexChangeListener,
 * which is expected to update the item's cart count and refresh the list. Rows whose cart count is
 * zero hide the count and the reduce button, leaving only add.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodListInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.view.OnIndexChangeListener;

import java.util.ArrayList;
import java.util.List;

public class FoodManagerAdapter2 extends RecyclerView.Adapter {

    /**
     * Receives add and reduce taps. The click handlers call it directly, so it has to be set
     * through setListener before rows can be tapped.
     */
    protected OnIndexChangeListener listener;
    private Context context;
    private List<FoodListInfo> foods = new ArrayList<>();
    private boolean enabled = false;

    public FoodManagerAdapter2(Context context, List<FoodListInfo> dataList) {
        this.context = context;
        // The list is kept by reference, so edits made to its items by the listener appear on the
        // next bind.
        this.foods = dataList;
    }

    public void setListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoodViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_food_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FoodViewHolder foodViewHolder = (FoodViewHolder) holder;
        // Binding is skipped when the list is empty.
        if (null != foods && foods.size() > 0) {
            FoodListInfo foodListInfo = foods.get(position);
            foodViewHolder.nameText.setText(foodListInfo.getFoodName());
            // Sales text is built as "月销量" + count + "份", and the price is prefixed with "¥".
            String sales = foodListInfo.getMonthlySales();
            foodViewHolder.salesText.setText("月销量" + sales + "份");
            foodViewHolder.infoText.setText(foodListInfo.getFoodRmk());
            foodViewHolder.priceText.setText("¥" + foodListInfo.getPrice());
            Glide.with(context)
                    .load(ApiUrls.ossUrl + foodListInfo.getPhoto())
                    .into(foodViewHolder.image);
            // The int count is turned into a String by concatenation. Passing a bare int to
            // setText would be read as a string resource id.
            foodViewHolder.numText.setText(foodListInfo.getCartNum() + "");
            // Visibility is set in both directions because holders are recycled. A row reused from
            // an item with a non-zero count must hide its count and reduce button again.
            if (foodListInfo.getCartNum() == 0) {
                foodViewHolder.numText.setVisibility(View.GONE);
                foodViewHolder.reduceButton.setVisibility(View.GONE);
            } else {
                foodViewHolder.numText.setVisibility(View.VISIBLE);
                foodViewHolder.reduceButton.setVisibility(View.VISIBLE);
            }

            //监听事件
            foodViewHolder.reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first argument tells the listener which button was pressed, using the
                    // same ids as the views. position is the value captured when this row was
                    // bound.
                    listener.onIndexChange(R.id.iv_reduce, position);
                }
            });
            foodViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onIndexChange(R.id.iv_add, position);
                }
            });

        }
    }


    class FoodViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, salesText, priceText, infoText, numText;
        ImageView image, reduceButton, addButton;

        FoodViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            image = itemView.findViewById(R.id.iv_image);
            salesText = itemView.findViewById(R.id.tv_sales);
            priceText = itemView.findViewById(R.id.tv_price);
            infoText = itemView.findViewById(R.id.tv_info);
            numText = itemView.findViewById(R.id.tv_num);
            reduceButton = itemView.findViewById(R.id.iv_reduce);
            addButton = itemView.findViewById(R.id.iv_add);
        }
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }
}
