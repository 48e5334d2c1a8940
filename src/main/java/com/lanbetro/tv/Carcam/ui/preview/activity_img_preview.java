/*
 * Displays the Data item's image from its URL in a PhotoView, loaded through the Universal Image
 * Loader singleton, with a back button that closes the activity.
 */
package com.lanbetro.tv.Carcam.ui.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class activity_img_preview extends Activity {
    private Data item;
    private PhotoViewAttacher mAttacher;
    private PhotoView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_preview);

        imageView = (PhotoView) findViewById(R.id.img_schedule);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        item = (Data) getIntent().getSerializableExtra("item");
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getUrl(), imageView);
            // The attacher adds pinch zoom and panning to the view; with no item, neither the load
            // nor the attacher is set up.
            mAttacher = new PhotoViewAttacher(imageView);
        }
    }
}
