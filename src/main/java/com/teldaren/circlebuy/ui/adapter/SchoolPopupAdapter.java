/*
 * Shows each SchoolInfo's name from getSname as one text row of a spinner-style list. convert
 * delegates to bindSchool, which only sets tv_item.
 */
package com.teldaren.circlebuy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.SchoolInfo;

import java.util.List;

public class SchoolPopupAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {
    public SchoolPopupAdapter(List<SchoolInfo> data) {
        super(R.layout.layout_spinner_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {
        bindSchool(helper, item);

    }

    protected void bindSchool(BaseViewHolder holder,SchoolInfo info){
        holder.setText(R.id.tv_item,info.getSname());
    }
}
