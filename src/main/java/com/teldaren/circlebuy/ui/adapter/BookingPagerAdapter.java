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

/**
 * One BookingFragment page per date, dateList first and then extraDateList. A category containing
 * 特色 gets a single page for today.
 */
public class BookingPagerAdapter extends FragmentStatePagerAdapter{

    private String sourceId;
    private int windowId;
    private int windowIndex;
    private  String sourceTag;
    private int mealType;
    private String category;
    private List<DateInfo> dateList = new ArrayList<>();
    private List<DateInfo> extraDateList = new ArrayList<>();
    /**
     * category and both date lists must not be null, because getItem and getCount read them
     * directly.
     */
    public BookingPagerAdapter(String sourceId, FragmentManager fm, int windowId,int mealType,int windowIndex,String sourceTag,List<DateInfo> dateList, List<DateInfo> extraDateList,String category) {
        super(fm);
        this.sourceId = sourceId;
        this.windowId = windowId;
        this.windowIndex =windowIndex;
        this.dateList = dateList;
        this.sourceTag =sourceTag;
        this.extraDateList = extraDateList;
        this.mealType = mealType ;
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {

        if(category.contains("特色")){
            // Today's date in the form yyyy/MM/dd.
            String date = TimeUtils.formatNow("yyyy/MM/dd");
            return BookingFragment.newInstance(sourceId, windowId, mealType, date, windowIndex, sourceTag,category);
        }
        // Positions past dateList index into extraDateList. With 5 regular dates, position 6 loads
        // extraDateList entry 1.
        if (dateList.size() <= position) {
            String date = extraDateList.get(position - dateList.size()).getDate();
            LogUtil.log("BookingPageAdapter","----------------ddd:"+date);
            return BookingFragment.newInstance(sourceId, windowId, mealType, date, windowIndex, sourceTag,category);
        } else {
            if(!category.contains("特色")) {
                String date = dateList.get(position).getDate();
                LogUtil.log("BookingPageAdapter","----------------ccc:"+date);
                return BookingFragment.newInstance(sourceId, windowId, mealType, date, windowIndex, sourceTag, category);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        if(category.contains("特色"))
            return 1;
        return (dateList.size()+extraDateList.size());
    }
}
