/*
 * This singleton becomes the process-wide default handler once init runs. It logs each crash with
 * the thread name and package name, then forwards the crash to the handler that was the default
 * before.
 */
package com.lanbetro.tv.Carcam.common;

import android.content.Context;
import android.util.Log;

/**
 * Logs any uncaught exception with the thread it came from, then hands it on to the handler that
 * was installed before, so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton never holds an Activity that was passed
        // in.
        this.context = context.getApplicationContext();
        // Stops a second init from recording this handler as its own predecessor, which would make
        // uncaughtException call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        // When no default handler existed before init, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
