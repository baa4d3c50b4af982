/*
 * Holds a single photo string for a comment, which can be passed through a Parcel. The Parcel
 * constructor reads back the one string that writeToParcel writes.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentPicture implements Parcelable {

    private String cm_photo;

    public static final Creator<CommentPicture> CREATOR = new Creator<CommentPicture>() {
        @Override
        public CommentPicture createFromParcel(Parcel in) {
            return new CommentPicture(in);
        }

        @Override
        public CommentPicture[] newArray(int size) {
            return new CommentPicture[size];
        }
    };

    public CommentPicture() {

    }

    /**
     * The photo argument is stored in cm_photo, the only field.
     */
    public CommentPicture(String photo) {
        this.cm_photo = photo;
    }

    /**
     * The one readString pairs with the one writeString in writeToParcel.
     */
    protected CommentPicture(Parcel in) {
        cm_photo = in.readString();
    }

    public String getCm_photo() {
        return cm_photo;
    }

    public void setCm_photo(String cm_photo) {
        this.cm_photo = cm_photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cm_photo);
    }
}
