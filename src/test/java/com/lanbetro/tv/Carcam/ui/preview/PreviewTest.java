package com.lanbetro.tv.Carcam.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.ShadowGifLibraryLoader;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.video.PlayLocalFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.Cloud;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * The share previews and PlayLocalFileActivity, which nothing in the app starts (the share feed
 * that opens the previews is never switched on): each opens with its item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifLibraryLoader.class)
public class PreviewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;
    /**
     * The gif URL below is expected to be served from share/wave.gif under this root.
     */
    private File files;

    @Before
    public void startCloud() throws Exception {
        files = tmp.newFolder("cloud");
        // The address comes from carcam.cloud.ip when it is set; the port is always 80.
        cloud = new Cloud(files, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Wraps the type and URL in a Data item and passes it under the "item" extra.
     */
    static Intent with(Class<?> screen, String type, String url) {
        Data item = new Data();
        item.setType(type);
        item.setUrl(url);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("item", item);
    }

    @Test
    public void previewsOpenWithTheirItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        RecorderWifi.join("HOME");

        String clip = "http://media.example/files/share/clip.mp4";
        activity_video_preview video = Robolectric.buildActivity(activity_video_preview.class,
                with(activity_video_preview.class, "video", clip)).setup().get();
        // Tapping the play icon starts the player, which is then polled until isPlaying.
        video.findViewById(R.id.play_icon).performClick();
        IjkVideoView player = video.findViewById(R.id.video_view);
        ServiceHost.waitFor("the share video", player::isPlaying);
        // The player's private path field is read by reflection, to confirm it holds the item's
        // URL unchanged.
        assertEquals(clip, ReflectionHelpers.getField(player, "path"));

        new File(files, "share").mkdirs();
        // Seven bytes, just the GIF89a header and a trailer; the wait below matches this length.
        Files.write(new File(files, "share/wave.gif").toPath(), "GIF89a;".getBytes());
        Robolectric.buildActivity(activity_gif_preview.class,
                with(activity_gif_preview.class, "gif", "http://media.example/files/share/wave.gif")).setup();
        // The download lands under Constant.ROOT/gif with the URL's file name, and a length of 7
        // shows it arrived whole.
        ServiceHost.waitFor("the gif download", () -> new File(Constant.ROOT + "/gif/wave.gif").length() == 7);

        File jpeg = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // A blank 8x8 JPEG at quality 90, enough for the preview to produce a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity_img_preview image = Robolectric.buildActivity(activity_img_preview.class,
                with(activity_img_preview.class, "image", "file://" + jpeg.getPath())).setup().get();
        ImageView photo = image.findViewById(R.id.img_schedule);
        // The image loads asynchronously, so the drawable is polled.
        ServiceHost.waitFor("the image", () -> photo.getDrawable() != null);

        Intent local = new Intent(app, PlayLocalFileActivity.class)
                .putExtra("filePath", Constant.z_constant.Mp4_New_Loop_path + "/720p_20240101120000_60.MP4");
        PlayLocalFileActivity play = Robolectric.buildActivity(PlayLocalFileActivity.class, local).setup().get();
        // The screen stays open for this path even though the test writes no file there.
        assertFalse(play.isFinishing());
        // The path reaches the VideoView unchanged as its URI string.
        assertEquals(local.getStringExtra("filePath"), shadowOf((VideoView) play.findViewById(R.id.vv)).getVideoURIString());
        // A file name starting with 720p is labelled with the lowResolution string.
        assertEquals(app.getString(R.string.lowResolution),
                ((TextView) play.findViewById(R.id.tv_resolution)).getText().toString());
    }
}
