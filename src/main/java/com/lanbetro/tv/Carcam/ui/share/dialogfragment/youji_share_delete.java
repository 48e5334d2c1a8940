/*
 * Shows a title-less dialog with two buttons, share and delete, that act on one trip entry. The
 * host configures the dialog through its setters before showing it. Delete reports the stored
 * position back through LvGspAdapter's DeleteYoujiCallBack. Share goes on only when there is a
 * network connection and the user is logged in.
 */
package com.lanbetro.tv.Carcam.ui.share.dialogfragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.ui.tab.adapter.LvGspAdapter;

/**
 * 游记 删除 分享
 */
public class youji_share_delete extends DialogFragment {
    private final String TAG = "youji_share_delete";
    private String dataRaw;
    /**
     * This callback must be set before the delete button is tapped, because the click handler
     * calls it with no null check.
     */
    private LvGspAdapter.DeleteYoujiCallBack deleteYoujiCallBack;
    /**
     * Holds the index of the entry this dialog acts on. It stays 0 if setPosition is never called.
     */
    private int position;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public youji_share_delete() {
    }

    public void setDataRaw(String dataRaw) {
        this.dataRaw = dataRaw;
    }

    public void setDeleteYoujiCallBack(LvGspAdapter.DeleteYoujiCallBack deleteYoujiCallBack) {
        this.deleteYoujiCallBack = deleteYoujiCallBack;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated and returned, because
        // window features must be set before content is added. The transparent background stops
        // the default dialog frame from showing around the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.youji_share_delete, null);
        RelativeLayout share = (RelativeLayout) view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each failed check shows a short toast and returns early, so MakeMapScreenShot
                // runs only when there is a connection and a logged-in user.
                if (!NetUtil.hasNetEx(getActivity())) {
                    ToastUtil.getShortToast(getActivity(), R.string.error_internet);
                    return;
                }
                PreferencesUtil preferencesUtil = new PreferencesUtil(getActivity());
                if (!preferencesUtil.ifUserIsLogined()) {
                    ToastUtil.getShortToast(getActivity(), R.string.noLogin);
                    return;
                }
                MakeMapScreenShot();
            }
        });

        RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button hands the trip's position to the delete callback and closes
                // the dialog.
                deleteYoujiCallBack.deleteCallBack(position);
                youji_share_delete.this.dismiss();
            }
        });
        return view;
    }

    private void MakeMapScreenShot() {

    }


}
