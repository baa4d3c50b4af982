// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written for this project over NumberPicker.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the days of one month of one year (today's until set); today is selected, and a
 * selected day past the end of a shorter month becomes its last day.
 */
public class WheelDayPicker extends WheelPicker {
    private final Calendar calendar = Calendar.getInstance();

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDays(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setYear(int year) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        updateDays(getCurrentDay());
    }

    public void setMonth(int month) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        updateDays(getCurrentDay());
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }

    private void updateDays(int selectedDay) {
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= count; day++) {
            days.add(day);
        }
        setData(days, Math.min(selectedDay, count) - 1);
    }
}
