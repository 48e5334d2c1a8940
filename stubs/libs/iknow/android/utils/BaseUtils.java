// Stand-in for the video trimmer's BaseUtils, written for this project (not the library's code).
package iknow.android.utils;

import android.content.Context;

public class BaseUtils {
    private static Context context;

    public static void init(Context context) {
        BaseUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
