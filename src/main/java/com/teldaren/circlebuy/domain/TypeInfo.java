/*
 * A parcelable record with two groups of fields: first_name, first_is_show and first_id, and name
 * with gy_id. Each full constructor fills one group only and leaves the other at null or 0, so
 * callers must read the group that matches how the object was built. Parcelling keeps all five
 * fields, in the order listed in writeToParcel, and CREATOR rebuilds objects through the Parcel
 * constructor.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 子菜单底部类型
 */
public class TypeInfo implements Parcelable {
    private int first_is_show;
    private int first_id;

    /**
     * Fills only the first_ group; name stays null and gy_id stays 0.
     */
    public TypeInfo(String first_name, int first_is_show, int first_id) {
        this.first_name = first_name;
        this.first_is_show = first_is_show;
        this.first_id = first_id;
    }

    private String first_name;
    private String name;
    private int gy_id;

    /**
     * Fills only name and gy_id; first_name stays null and both first_ ints stay 0.
     */
    public TypeInfo(String name, int gy_id) {
        this.name = name;
        this.gy_id = gy_id;
    }

    public TypeInfo() {
    }

    /**
     * Must keep the ints-then-strings order that writeToParcel writes, or values land in the wrong
     * fields.
     */
    protected TypeInfo(Parcel in) {
        this.first_is_show = in.readInt();
        this.first_id = in.readInt();
        this.gy_id = in.readInt();
        this.first_name = in.readString();
        this.name = in.readString();
    }

    public static final Creator<TypeInfo> CREATOR = new Creator<TypeInfo>() {
        @Override
        public TypeInfo createFromParcel(Parcel in) {
            return new TypeInfo(in);
        }

        @Override
        public TypeInfo[] newArray(int size) {
            return new TypeInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGy_id() {
        return gy_id;
    }

    public void setGy_id(int gy_id) {
        this.gy_id = gy_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public int getFirst_is_show() {
        return first_is_show;
    }

    public void setFirst_is_show(int first_is_show) {
        this.first_is_show = first_is_show;
    }

    public int getFirst_id() {
        return first_id;
    }

    public void setFirst_id(int first_id) {
        this.first_id = first_id;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints, then two strings, in the order TypeInfo(Parcel) reads them:
        // first_is_show, first_id, gy_id, first_name, name.
        dest.writeInt(this.first_is_show);
        dest.writeInt(this.first_id);
        dest.writeInt(this.gy_id);
        dest.writeString(this.first_name);
        dest.writeString(this.name);
    }
}
