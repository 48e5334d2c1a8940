// Stand-in for the video trimmer's VideoTrimmerActivity, written for this project (not the
// library's code). It cannot trim here: it shows the video path and closes when tapped.
package com.iknow.android.features.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VideoTrimmerActivity extends Activity {
    private static final String VIDEO_PATH_KEY = "video-file-path";

    public static void call(Activity from, String videoPath) {
        Intent intent = new Intent(from, VideoTrimmerActivity.class);
        intent.putExtra(VIDEO_PATH_KEY, videoPath);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Trimming is not available.\n" + getIntent().getStringExtra(VIDEO_PATH_KEY));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }
}
