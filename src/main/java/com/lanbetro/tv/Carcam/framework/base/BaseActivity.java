/*
 * Abstract base for the app's activities that runs a fixed setup sequence in onCreate and offers
 * empty hooks for subclasses to override. Setup is split into a background step,
 * initDataFromThread, and main-thread steps, initData and initWidget, which run at the same time.
 * When the background step ends, a message to KJActivityHandle calls threadDataInited back on the
 * handler's thread. Clicks funnel through widgetClick. The show and skip helpers start another
 * activity, and skip also finishes the source activity.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/**
 * activity基类,初始化一些必须处理的问题
 */
public abstract class BaseActivity extends Activity implements I_KJActivity,
        I_BroadcastReg, View.OnClickListener, I_SkipActivity {

    public Bundle savedInstanceState;

    protected String TAG = "BaseActivity";

    private ThreadDataCallBack callback;
    /**
     * Created during field initialization, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity; the background thread in initializer posts to it.
     */
    private KJActivityHandle threadHandle = new KJActivityHandle(BaseActivity.this);

    /**
     * Message code that handleMessage matches; a message with any other what value is ignored.
     */
    public final static int WHICH_MSG = 225808;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不显示系统的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stored before setRootView so subclass setup code can already read the bundle from this
        // field.
        this.savedInstanceState = savedInstanceState;
        setRootView();
        AnnotateUtil.initBindView(this);
        initializer();
        initWithSavedInstanceState(savedInstanceState);
        registerBroadcast();
        super.onCreate(savedInstanceState);
    }

    private void initializer() {
        // The thread runs initDataFromThread and then posts WHICH_MSG, while initData and
        // initWidget below run on the calling thread without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
                threadHandle.sendEmptyMessage(WHICH_MSG);
            }
        }).start();
        initData();
        initWidget();
    }

    /**
     * 用于处理当在Bundle中存在数据的时候的恢复工作
     */
    public void initWithSavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 处理线程里的初始化工作
     */
    @Override
    public void initDataFromThread() {
        // handleMessage calls this callback, so a subclass that overrides initDataFromThread must
        // still assign it, for example by calling super, before the thread posts WHICH_MSG.
        this.callback = new ThreadDataCallBack() {
            @Override
            public void onSuccess() {
                threadDataInited();
            }
        };
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 具体操作需子类实现<br>
     */
    protected void threadDataInited() {
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        // The View parameter lets this serve as a layout onClick handler; it only finishes this
        // activity.
        finish();
    }

    /**
     * 控件的点击事件触发 需要处理多个控件的点击事件时根据ID处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every view that has this activity as its listener ends up in widgetClick, where
        // subclasses branch on the view id.
        widgetClick(v);
    }

    /**
     * 处理页面跳转
     *
     * @param aty 起始页
     * @param cls 目的页
     */
    @Override
    public void skipActivity(Activity aty, Class<?> cls) {
        // Starts the target from aty and then finishes aty, which need not be this activity.
        showActivity(aty, cls);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
        showActivity(aty, cls, extras);
        aty.finish();
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls) {
        Intent it = new Intent();
        it.setClass(aty, cls);
        aty.startActivity(it);
    }

    @Override
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent it = new Intent();
        it.putExtras(extras);
        it.setClass(aty, cls);
        aty.startActivity(it);
    }

    /**
     * 处理线程完成事件回调
     */
    private interface ThreadDataCallBack {
        void onSuccess();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void registerBroadcast() {
    }

    @Override
    public void unRegisterBroadcast() {
    }

    /**
     * 用于线程初始化完成之后的回调
     */
    private static class KJActivityHandle extends Handler {
        /**
         * The soft reference keeps this static handler from holding the activity strongly; once it
         * is cleared, get returns null and the message is dropped.
         */
        private final SoftReference<BaseActivity> mOuterInstance;

        KJActivityHandle(final BaseActivity pActivity) {
            this.mOuterInstance = new SoftReference<BaseActivity>(pActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity outer = mOuterInstance.get();
            if (msg.what == WHICH_MSG && outer != null) {
                outer.callback.onSuccess();
            }
        }

    }
}
