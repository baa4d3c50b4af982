// Stand-in for the two AndroidX appcompat classes (androidx.appcompat, not served) that the served MaterialRatingBar
// 1.4.0 calls, written for this project: they hand on to the same classes of the support appcompat the app uses.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppCompatResources {

    public static Drawable getDrawable(Context context, int resId) {
        return android.support.v7.content.res.AppCompatResources.getDrawable(context, resId);
    }
}
