/*
 * Binds window names into tv_index and registers tv_index as a child click through
 * BaseQuickAdapter. The row whose layout position equals selectedPosition gets a white background;
 * every other row is light grey. selectedPosition defaults to 0, and nothing in this class changes
 * it.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.SchoolInfo;

public class WindowAdapter extends BaseQuickAdapter<SchoolInfo,BaseViewHolder>{
    private int selectedPosition;
    protected WindowAdapter(){
        super(0);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, SchoolInfo schoolInfo) {
        bindWindow(baseViewHolder,schoolInfo);
    }
    protected void bindWindow(BaseViewHolder holder, SchoolInfo info){
        TextView textView=holder.getView(R.id.tv_index);
        textView.setText(info.getWname());
        if (selectedPosition == holder.getLayoutPosition()) {
            textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            textView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        holder.addOnClickListener(R.id.tv_index);
    }
}
