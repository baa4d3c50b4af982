// Stand-in for the two AndroidX appcompat classes (androidx.appcompat, not served) that the served MaterialRatingBar
// 1.4.0 calls, written for this project: they hand on to the same classes of the support appcompat the app uses.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class TintTypedArray {
    private final android.support.v7.widget.TintTypedArray array;

    private TintTypedArray(android.support.v7.widget.TintTypedArray array) {
        this.array = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
                                                        int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(android.support.v7.widget.TintTypedArray.obtainStyledAttributes(context, set, attrs,
                defStyleAttr, defStyleRes));
    }

    public boolean hasValue(int index) {
        return array.hasValue(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return array.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return array.getInt(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return array.getColorStateList(index);
    }

    public void recycle() {
        array.recycle();
    }
}
