/*
 * Plays a video whose path comes in the launching intent's "filePath" extra, filling the screen in
 * a VideoView with standard playback controls. All setup runs in initData, and any failure there
 * closes the screen.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class PlayLocalFileActivity extends BaseActivity {
    private final String TAG = "PlayLocalFileActivity";
    @BindView(id = R.id.vv)
    private VideoView vv;
    @BindView(id = R.id.tv_resolution)
    private TextView tv_resolution;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_play_local_file);
    }

    @Override
    public void initData() {
        try {
            // A missing extras bundle or filePath key throws here, and the catch below then
            // finishes the activity.
            String filePath = getIntent().getExtras().getString("filePath");
            Log.e(TAG, filePath);
            // A path containing the substring "720p", e.g. "/x/clip_720p.mp4", shows the
            // low-resolution label; other paths leave the text view as the layout set it.
            if (filePath.contains("720p")){
                tv_resolution.setText(getString(R.string.lowResolution));
            }
            Uri uri = Uri.parse(filePath);
            vv.setVideoURI(uri);
            MediaController mediaController = new MediaController(this);
            vv.setMediaController(mediaController);
            // MATCH_PARENT plus alignment to all four parent edges stretches the video view over
            // the whole RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vv.setLayoutParams(params);
            vv.start();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtil.SetLanguageLocale(getApplicationContext());
    }
}
