/*
 * ListView adapter that shows each SchoolInfo's window name in a single TextView and highlights
 * one selected row. The selection is an index held in selectedPosition, which starts at 0.
 * setSelectedPosition updates the index and calls notifyDataSetChanged so the visible rows
 * recolour. Row views are recycled through a holder stored in each view's tag.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeIndexAdapter extends BaseAdapter {

    class TypeIndexHolder {
        TextView textView;
    }

    private static final String TAG = "a";
    private Context context;
    private List<SchoolInfo> dataList = new ArrayList<>();
    private int selectedPosition = 0;

    public TypeIndexAdapter(Context context, List<SchoolInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeIndexHolder holder;
        // The layout is inflated and the TextView looked up only when there is no recycled view;
        // otherwise the holder is taken back from the tag.
        if (convertView == null) {
            holder = new TypeIndexHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_type_index, null);
            holder.textView = convertView.findViewById(R.id.tv_index);
            convertView.setTag(holder);
        } else {
            holder = (TypeIndexHolder) convertView.getTag();
        }

        // Both branches set a colour because a recycled view still carries the previous row's
        // colour.
        if (holder.textView != null && selectedPosition == position) {
            //选中时的字体颜色
            holder.textView.setTextColor(context.getResources().getColor(R.color.blue_dark));
        } else {
            // 非选中时的字体颜色
            holder.textView.setTextColor(Color.BLACK);
        }

        // The row text comes from getWname, not getSname.
        if (holder.textView != null && null != dataList && dataList.size() > 0) {
            holder.textView.setText(dataList.get(position).getWname());
        } else {
            Log.i("alex  ", "getView: null == mDataList");
        }
        return convertView;
    }

    /**
     * The index is not checked against the count. The list is redrawn so the old and new selected
     * rows change colour.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
