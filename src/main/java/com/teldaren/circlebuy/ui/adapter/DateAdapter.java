/*
 * Shows a RecyclerView list of days built from two lists, this week's days followed by next
 * week's, with sticky section headers from the timehop library. Adapter positions run over
 * thisWeekDates first and then nextWeekDates, and both getHeaderId and bindDateHolder split a
 * position at thisWeekDates.size(). The selected row is drawn in the highlight color with its
 * indicator shown. A click only reports a position to OnDateSelectedListener, so the owner must
 * call setSelectedPosition and refresh the adapter for the highlight to move.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.DateInfo;
import com.teldaren.circlebuy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {


    /**
     * Both lists are kept as the references passed to the constructor, so changes the owner makes
     * to them show only after it notifies the adapter.
     */
    private List<DateInfo> thisWeekDates = new ArrayList<>();
    private List<DateInfo> nextWeekDates = new ArrayList<>();

    /**
     * Position in the combined list that is drawn as selected; it starts at the first day.
     */
    private int selectedPosition = 0;

    private OnDateSelectedListener dateClickListener;

    public DateAdapter(List<DateInfo> thisWeekDates, List<DateInfo> nextWeekDates) {
        this.thisWeekDates = thisWeekDates;
        this.nextWeekDates = nextWeekDates;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; the caller must also call a notify method so rows are rebound with
     * the new highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnDateClickListener(OnDateSelectedListener listener) {
        this.dateClickListener = listener;
    }

    // Header id: 1 for this week, 2 for next week
    @Override
    public long getHeaderId(int position) {
        // With no days this week, every position maps to the next-week header.
        if (thisWeekDates.size() == 0) {
            return 2;
        }
        // With three days this week, positions 0 to 2 give 1 and position 3 onward gives 2; the
        // sticky header library puts consecutive rows with the same id under one header.
        if (position <= thisWeekDates.size() - 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createWeekHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWeekHolder((WeekHolder) holder, position);
    }

    public WeekHolder createWeekHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_date_title, parent, false);
        return new WeekHolder(view);
    }

    public void bindWeekHolder(WeekHolder holder, int position) {
        // The header title follows the id of the row it sits over: id 1 gets the this-week title,
        // anything else the next-week title.
        if (getHeaderId(position) == 1) {
            holder.titleText.setText("本周");
        } else {
            holder.titleText.setText("下周");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindDateHolder((DateItemHolder) holder, position);
    }

    public DateItemHolder createDateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_date_item, parent, false);
        return new DateItemHolder(view);
    }

    public void bindDateHolder(final DateItemHolder holder, final int position) {
        DateInfo info;
        // Positions at or past the this-week count index into nextWeekDates; with three days this
        // week, position 4 reads nextWeekDates.get(1).
        if (position >= thisWeekDates.size()) {
            info = nextWeekDates.get(position - thisWeekDates.size());
        } else {
            info = thisWeekDates.get(position);
        }

        LogUtil.log("DateAdapter", "" + info.getWeek());
        holder.weekText.setText(info.getWeek());
        String date = info.getDate();
        if (!TextUtils.isEmpty(date)) {
            // Drops the first five characters and shows the rest, so a ten-character date keeps
            // its last five; only non-empty strings reach this line.
            date = date.substring(5);
            holder.dateText.setText(date);
        } else {
            holder.dateText.setText("");
        }

        // Every bind sets both colors and the indicator visibility, because holders are recycled
        // and would otherwise keep the look of the row they showed before.
        if (selectedPosition == position) {
            holder.weekText.setTextColor(Color.parseColor("#329DFF"));
            holder.dateText.setTextColor(Color.parseColor("#329DFF"));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.weekText.setTextColor(Color.parseColor("#454545"));
            holder.dateText.setTextColor(Color.parseColor("#454545"));
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateClickListener != null) {
                    // getAdapterPosition gives the row's position at the moment of the click, not
                    // the position captured when the row was bound.
                    dateClickListener.onDateSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thisWeekDates.size() + nextWeekDates.size();
    }

    class WeekHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public WeekHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_week);
        }
    }

    class DateItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView weekText;
        TextView dateText;
        View indicator;

        public DateItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_date);
            weekText = itemView.findViewById(R.id.tv_date);
            dateText = itemView.findViewById(R.id.tv_day);
            indicator = itemView.findViewById(R.id.date_view);
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int position);
    }
}
