// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written for this project over NumberPicker.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A wheel of the months 1 to 12; the current month is selected. */
public class WheelMonthPicker extends WheelPicker {

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        setData(months, Calendar.getInstance().get(Calendar.MONTH));
    }

    public int getCurrentMonth() {
        return getCurrentItemPosition() + 1;
    }
}
