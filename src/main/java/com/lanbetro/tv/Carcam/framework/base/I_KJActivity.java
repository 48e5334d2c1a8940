/*
 * Callbacks an activity base class implements, with widgetClick as the per-view click handler
 * alongside the creation steps.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.view.View;

/**
 * Activity lifecycle hooks called by BaseActivity.onCreate, in this order: setRootView,
 * initDataFromThread (on a worker thread), initData, initWidget.
 */
public interface I_KJActivity {
    void setRootView();

    void initDataFromThread();

    void initData();

    void initWidget();

    void widgetClick(View v);
}
