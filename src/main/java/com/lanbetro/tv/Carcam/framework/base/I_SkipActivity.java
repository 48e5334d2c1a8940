/*
 * Navigation helpers that each take the starting activity explicitly and name the target by class,
 * by a prepared Intent, or by class plus a Bundle of extras.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Page jumps: showActivity opens the target, skipActivity also finishes the current page.
 */
public interface I_SkipActivity {
    void skipActivity(Activity aty, Class<?> cls);

    void skipActivity(Activity aty, Intent it);

    void skipActivity(Activity aty, Class<?> cls, Bundle extras);

    void showActivity(Activity aty, Class<?> cls);

    void showActivity(Activity aty, Intent it);

    void showActivity(Activity aty, Class<?> cls, Bundle extras);
}
