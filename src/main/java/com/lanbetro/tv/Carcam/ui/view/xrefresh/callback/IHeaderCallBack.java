/*
 * Defines what a pull-to-refresh header must answer to: showing, hiding, the last refresh time,
 * each pull and refresh state, every move of the pull, and its own height.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh.callback;

/**
 * What XRefreshView asks of its header while the user pulls and while a refresh runs.
 */
public interface IHeaderCallBack {
    void setRefreshTime(long refreshTime);

    void hide();

    void show();

    /**
     * Pulled, but not far enough to refresh on release.
     */
    void onStateNormal();

    /**
     * Pulled far enough that releasing starts a refresh.
     */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish();

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    int getHeaderHeight();
}
