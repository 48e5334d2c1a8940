/*
 * Both helpers build an explicit Intent for the given class and start it from the passed activity,
 * not from this fragment; the second also copies the extras bundle into the Intent.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments that build their own view in onCreateView; adds the page-jump
 * helpers that BaseActivity has.
 */
public class BaseFragment extends Fragment {

    public void showActivity(Activity aty, Class<?> cls) {
        Intent it = new Intent();
        it.setClass(aty, cls);
        aty.startActivity(it);
    }

    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent it = new Intent();
        it.putExtras(extras);
        it.setClass(aty, cls);
        aty.startActivity(it);
    }
}
