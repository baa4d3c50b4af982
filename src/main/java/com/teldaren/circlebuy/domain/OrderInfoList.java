/*
 * Groups a list of OrderInfo entries under a canteen, with windows and a total price kept as text,
 * plus an expanded flag for display. There is no public constructor, so instances come from
 * CREATOR or from code allowed to call the protected Parcel constructor. writeToParcel writes the
 * flag as a byte first, then the three strings and the typed list, and the constructor reads them
 * back in that order.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderInfoList implements Parcelable {

    private String canteen;                             // 餐厅名称
    private String windows;
    private String sumPrice;                          // 总价
    private List<OrderInfo> orderInfos;        // 该餐厅订单列表信息
    /**
     * Starts false and is parceled along with the data, so a rebuilt instance keeps the expanded
     * state it had when written.
     */
    private boolean isExpand = false;                   // 是否展开

    public static final Creator<OrderInfoList> CREATOR = new Creator<OrderInfoList>() {
        @Override
        public OrderInfoList createFromParcel(Parcel in) {
            return new OrderInfoList(in);
        }

        @Override
        public OrderInfoList[] newArray(int size) {
            return new OrderInfoList[size];
        }
    };

    protected OrderInfoList(Parcel in) {
        // The flag is stored as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isExpand = in.readByte() != 0;
        canteen = in.readString();
        windows = in.readString();
        sumPrice = in.readString();
        // Rebuilds each element through OrderInfo.CREATOR and pairs with writeTypedList in
        // writeToParcel.
        orderInfos = in.createTypedArrayList(OrderInfo.CREATOR);
    }

    public String getCanteen() {
        return canteen;
    }

    public void setCanteen(String canteen) {
        this.canteen = canteen;
    }

    public String getWindows() {
        return windows;
    }

    public void setWindows(String windows) {
        this.windows = windows;
    }

    public List<OrderInfo> getOrderInfos() {
        return orderInfos;
    }

    public void setOrderInfos(List<OrderInfo> orderInfos) {
        this.orderInfos = orderInfos;
    }

    public String getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(String sumPrice) {
        this.sumPrice = sumPrice;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first because the constructor reads the byte first; moving it would shift the
        // string reads.
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeString(canteen);
        dest.writeString(windows);
        dest.writeString(sumPrice);
        dest.writeTypedList(orderInfos);
    }
}
