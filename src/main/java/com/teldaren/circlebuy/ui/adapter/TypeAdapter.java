/*
 * Lists type names as a one-column index, where the selected row gets a white background and the
 * other rows a gray one. A tap stores the row as selectedIndex and then reports it through
 * OnTypeSelectedListener. The adapter does not refresh itself, so the listener must notify it for
 * the backgrounds to change.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.TypeInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter {

    private OnTypeSelectedListener listener;
    /**
     * Row drawn as selected; it starts at the first type.
     */
    private int selectedIndex = 0;
    private List<TypeInfo> types = new ArrayList<>();

    /**
     * Taps are ignored while this is false; it starts true.
     */
    private boolean clickable = true;

    public TypeAdapter(List<TypeInfo> list) {
        types = list;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindTypeHolder((TypeHolder) holder, position);
    }

    public TypeHolder createTypeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_type_index, parent, false);
        return new TypeHolder(view);
    }

    public void bindTypeHolder(TypeHolder holder, final int position) {
        // Both background branches are set on every bind, so a recycled holder never keeps the
        // previous row's color.
        if (selectedIndex == position) {
            holder.indexText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.indexText.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        TypeInfo type = types.get(position);
        holder.indexText.setText(type.getName());

        holder.indexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, not even a change of selection. The
                // position used is the one captured when this row was bound.
                if (listener != null && clickable) {
                    selectedIndex = position;
                    listener.onTypeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class TypeHolder extends RecyclerView.ViewHolder {

        private TextView indexText;

        public TypeHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }
}
