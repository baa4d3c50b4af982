// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written for this project over NumberPicker.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** A wheel of years, from the year frame's start to its end; the current year is selected first. */
public class WheelYearPicker extends WheelPicker {
    private int yearStart;

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until setYearFrame runs, only the current year is listed here; the library's
        // WheelYearPicker starts with the years 1000 to 3000.
        yearStart = Calendar.getInstance().get(Calendar.YEAR);
        setData(Collections.singletonList(yearStart), 0);
    }

    /** Shows the years start..end; the selected year stays if it is in the frame, else start. */
    public void setYearFrame(int start, int end) {
        int selected = getCurrentYear();
        List<Integer> years = new ArrayList<>();
        for (int year = start; year <= end; year++) {
            years.add(year);
        }
        yearStart = start;
        setData(years, selected >= start && selected <= end ? selected - start : 0);
    }

    public int getCurrentYear() {
        return yearStart + getCurrentItemPosition();
    }
}
