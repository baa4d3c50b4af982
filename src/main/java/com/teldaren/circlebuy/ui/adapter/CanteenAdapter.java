/*
 * Backs a spinner: the position, the item and the row all come from one list that setData
 * replaces.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of canteens: row i is canteen i of the list given to setData, showing its name.
 */
public class CanteenAdapter extends BaseAdapter {

    /**
     * Starts empty, so a spinner shown before setData has no rows.
     */
    private List<SchoolInfo> canteens = new ArrayList<>();

    public void setData(List<SchoolInfo> canteens) {
        // Keeps the caller's list itself, not a copy; changes the caller makes later appear after
        // the next notify.
        this.canteens = canteens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return canteens.size();
    }

    @Override
    public Object getItem(int position) {
        return canteens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no row is offered for reuse; reused rows just get new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(canteens.get(position).getCname());
        return convertView;
    }
}
