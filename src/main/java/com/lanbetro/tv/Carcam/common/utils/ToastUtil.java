/*
 * Shows a short Toast from a string resource id or from literal text; both calls need a thread
 * with a Looper, normally the main thread.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void getShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void getShortToastByString(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
