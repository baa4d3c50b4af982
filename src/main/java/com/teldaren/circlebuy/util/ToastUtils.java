/*
 * Shows short or long toasts on the application Context from any thread. show checks whether the
 * caller is on the main looper. If it is not, show posts itself to a Handler on the main looper,
 * so Toast.makeText always runs on the main thread.
 */
package com.teldaren.circlebuy.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.teldaren.circlebuy.global.MyApplication;

/**
 * Toasts on the application Context. A call from another thread is handed to the main thread.
 */
public class ToastUtils {

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getAppContext(), text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
        }
    }
}
