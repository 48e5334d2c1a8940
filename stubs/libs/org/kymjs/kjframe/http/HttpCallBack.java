// Stand-in for KJFrame's HttpCallBack, written for this project (not the library's code).
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;

/**
 * Called on the main thread: onPreStart, then onSuccess or onFailure, then onFinish.
 * onSuccess(byte[]) gets the body first and hands it on to onSuccess(String).
 */
public abstract class HttpCallBack {

    public void onPreStart() {
    }

    public void onSuccess(byte[] t) {
        if (t != null) {
            onSuccess(new String(t, Charset.forName("UTF-8")));
        }
    }

    public void onSuccess(String t) {
    }

    /**
     * @param errorNo the HTTP status code, or -1 when no response came
     */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
