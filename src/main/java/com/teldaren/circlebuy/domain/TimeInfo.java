/*
 * A parcelable record of an int id, a name, a photo URL, a creation-date string and a status
 * string, so instances can travel between Android components in an Intent or Bundle. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: the int first, then the
 * four strings. CREATOR rebuilds objects through that constructor. The other constructors leave
 * any field they don't take at null or 0.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美食时间
 */
public class TimeInfo implements Parcelable {
    private int gy_id;
    private String name;
    private String photo_url;
    private String cr_dt;
    private String status;

    public TimeInfo() {
    }

    public TimeInfo(int gy_id, String name) {
        this.gy_id = gy_id;
        this.name = name;
    }

    public TimeInfo(int gy_id, String name, String photo_url) {
        this.gy_id = gy_id;
        this.name = name;
        this.photo_url = photo_url;
    }

    /**
     * Reads back in the exact order writeToParcel writes. If a field is added to one side but not
     * the other, every later read takes the wrong value.
     */
    protected TimeInfo(Parcel in) {
        gy_id = in.readInt();
        name = in.readString();
        photo_url = in.readString();
        cr_dt = in.readString();
        status = in.readString();
    }

    public static final Creator<TimeInfo> CREATOR = new Creator<TimeInfo>() {
        @Override
        public TimeInfo createFromParcel(Parcel in) {
            return new TimeInfo(in);
        }

        @Override
        public TimeInfo[] newArray(int size) {
            return new TimeInfo[size];
        }
    };

    public int getGy_id() {
        return gy_id;
    }

    public void setGy_id(int gy_id) {
        this.gy_id = gy_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getCr_dt() {
        return cr_dt;
    }

    public void setCr_dt(String cr_dt) {
        this.cr_dt = cr_dt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gy_id);
        dest.writeString(name);
        dest.writeString(photo_url);
        dest.writeString(cr_dt);
        dest.writeString(status);
    }
}
