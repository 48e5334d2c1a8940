/*
 * Base fragment for album tabs that links itself to its host activity for back-press routing and
 * releases a TCP service binding when destroyed. onAttach requires the activity to implement
 * BackHandlerInterface, and onStart then hands this fragment to it, so attach must come before
 * start. Subclasses share the image list, preferences helper and service fields declared here.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3ex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.ArrayList;
import java.util.List;

public class TabAlbumBase extends KJFragment implements View.OnClickListener {

    protected View v = null;

    protected final String TAG = "TabAlbumBase";
    protected TCPService tcpService;
    protected Dialog dialog;
    /**
     * The filter_actionbar.
     */
    protected RelativeLayout filter_actionbar;

    protected PreferencesUtil preferencesUtil;
    protected List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();

    protected boolean mHandledPress = false;

    protected BackHandlerInterface backHandlerInterface;

    @Override
    protected void initData() {
        super.initData();
        // Created here, not at field initialisation, because getActivity() only returns the host
        // once the fragment is attached.
        preferencesUtil = new PreferencesUtil(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding goes through the application context, and an IllegalArgumentException is
            // ignored, which Android throws when the connection is not bound.
            if (tcpService != null)
                getActivity().getApplicationContext().unbindService(tcpService);
        } catch (IllegalArgumentException e) {
        }
    }

    public interface BackHandlerInterface {
        void setSelectedFragment(TabAlbumBase backHandledFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach");
        try {
            // Any failure of the cast is rethrown as a ClassCastException whose message names the
            // required interface.
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register this fragment with the host activity so it can route back presses here
        backHandlerInterface.setSelectedFragment(this);
    }

    /**
     * Always returns true, so every back press routed here counts as consumed; the flag only
     * records that one arrived.
     */
    public boolean onBackPressed() {

        if (!mHandledPress) {
            mHandledPress = true;
        }
        return true;
    }

    protected void sendEmptyMessage(int id) {

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

}
