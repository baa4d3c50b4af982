/*
 * Builds one BookingFragment page per booking date. Every page gets the same canteen id, the
 * numeric ids, type, status and category, and only the date string differs. Pages are numbered
 * across dateList first and then extraDateList, so getCount and getItem must agree on that joined
 * order. A category containing "特色" reduces the pager to a single page dated today.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldaren.circlebuy.domain.DateInfo;
import com.teldaren.circlebuy.ui.fragment.BookingFragment;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BookingPagerAdapter extends FragmentStatePagerAdapter{

    private String canteenId;
    private int gyId;
    private int type;
    private  String status;
    private int tId;
    private String category;
    private List<DateInfo> dateList = new ArrayList<>();
    private List<DateInfo> extraDateList = new ArrayList<>();
    /**
     * The two list arguments replace the empty initial lists and are kept by reference, so their
     * sizes at call time decide the page count.
     */
    public BookingPagerAdapter(String canteenId, FragmentManager fm, int gyId,int tId,int type,String status,List<DateInfo> dateList, List<DateInfo> extraDateList,String category) {
        super(fm);
        this.canteenId = canteenId;
        this.gyId = gyId;
        this.type =type;
        this.dateList = dateList;
        this.status =status;
        this.extraDateList = extraDateList;
        this.tId = tId ;
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {

        // This branch ignores both lists and uses today's date in yyyy/MM/dd form. getCount
        // returns 1 for the same category, so only position 0 reaches here.
        if(category.contains("特色")){
            String date = TimeUtils.formatNow("yyyy/MM/dd");
            return BookingFragment.newInstance(canteenId, gyId, tId, date, type, status,category);
        }
        // Positions past the end of dateList index into extraDateList by offset. For example, with
        // 5 regular dates and 2 extra dates, position 6 reads extraDateList.get(1).
        if (dateList.size() <= position) {
            String date = extraDateList.get(position - dateList.size()).getDate();
            LogUtil.log("BookingPageAdapter","----------------ddd:"+date);
            return BookingFragment.newInstance(canteenId, gyId, tId, date, type, status,category);
        } else {
            if(!category.contains("特色")) {
                String date = dateList.get(position).getDate();
                LogUtil.log("BookingPageAdapter","----------------ccc:"+date);
                return BookingFragment.newInstance(canteenId, gyId, tId, date, type, status, category);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // The count must match getItem's indexing: one page for a "特色" category, otherwise both
        // list sizes added together.
        if(category.contains("特色"))
            return 1;
        return (dateList.size()+extraDateList.size());
    }
}
