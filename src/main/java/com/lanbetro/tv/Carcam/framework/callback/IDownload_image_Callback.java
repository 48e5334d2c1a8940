/*
 * Single-method notification fired once a profile image download finishes.
 */
package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Called when a profile image has been saved; imageMode names the account kind it belongs to
 * (56 qq, 57 weibo, 58 this app's user).
 */
public interface IDownload_image_Callback {
    void complete(int imageMode);
}
