/*
 * Splits the times list into pages of six, each shown by a FoodTypeFragment that receives its
 * slice of times plus the whole otherTimes list.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldaren.circlebuy.domain.TimeInfo;
import com.teldaren.circlebuy.ui.fragment.FoodTypeFragment;

import java.util.ArrayList;

public class TimePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<TimeInfo> times = new ArrayList<>();
    private ArrayList<TimeInfo> otherTimes = new ArrayList<>();

    public TimePagerAdapter(FragmentManager fm, ArrayList<TimeInfo> times, ArrayList<TimeInfo> otherTimes) {
        super(fm);
        this.times = times;
        this.otherTimes = otherTimes;
    }

    @Override
    public Fragment getItem(int position) {
        // Page n gets times from index n*6 up to, but not including, the smaller of (n+1)*6 and
        // the list size; page 0 follows the same rule. The slice is copied into a new list before
        // it goes to the fragment.
        ArrayList<TimeInfo> subList = new ArrayList<>();
        int end;
        // 第一页显示0-5个
        if (position == 0) {
            if (times.size() < 6) {
                end = times.size();
            } else {
                end = 6;
            }
            subList.addAll(times.subList(0, end));
            return FoodTypeFragment.newInstance(subList, otherTimes);
        }

        // position=1，6-11；position=2，12-17……
        if (times.size() < (position + 1) * 6) {
            end = times.size();
        } else {
            end = (position + 1) * 6;
        }
        subList.addAll(times.subList(position * 6, end));
        return FoodTypeFragment.newInstance(subList, otherTimes);
    }

    @Override
    public int getCount() {
        // The count is the size divided by six, rounded up: fourteen times give three pages
        // holding six, six and two items, and an empty list gives no pages.
        if (times.size() % 6 == 0) {
            return times.size() / 6;
        }
        return times.size() / 6 + 1;
    }
}
