/*
 * Writes a local video into the loop folder and an event video onto the recorder's card, connects,
 * and opens the local video from the Album tab in IjkVideoLocalActivity. The player's clock is
 * advanced through the main looper to check time and seek, then frame capture, trim and share are
 * checked by their results and intents. A VideoBrowseActivity held in an ActivityController then
 * opens the recorder's video, and the snapShot button on that player finishes it. Resuming the
 * list makes it download the file into the exception folder and delete it from the card.
 */
package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iknow.android.features.trim.VideoTrimmerActivity;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.Recorder;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * A downloaded video opened from the Album tab plays with time and seek, and gives a frame
 * capture, trim and share; a recorder video streams from the recorder, and "download" goes back to
 * the video list, which stores it in its list's folder and deletes it on the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public RecorderCard card = new RecorderCard();

    @Test
    public void localAndRecorderVideos() throws Exception {
        File local = new File(Constant.z_constant.Mp4_New_Loop_path, "20240101120000_60.MP4");
        local.getParentFile().mkdirs();
        // Only a few bytes are written, since the duration the player shows comes from the
        // metadata registered next.
        Files.write(local.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // 60000 ms registered for this path becomes the "1:00" total time.
        ShadowMediaMetadataRetriever.addMetadata(local.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The returned bytes are the file's folder and name, kept to compare with the download.
        byte[] onRecorder = card.put(Recorder.EVENT, "20240101122000_10A.MP4");
        MainActivity main = card.connect();
        main.findViewById(R.id.tabRl3).performClick();
        // Idling runs the work the tab switch posted, so the Album tab's views exist before the
        // next click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.container_navi_video).performClick();
        ListView days = main.findViewById(R.id.lv_localVideo);
        ServiceHost.waitFor("the video in the album", () -> days.getChildCount() == 1);
        GridView day = days.getChildAt(0).findViewById(R.id.gv_local_images);
        // Clicks the first video of the first day; the player is then built from the intent this
        // started.
        day.performItemClick(day.getChildAt(0), 0, 0);
        IjkVideoLocalActivity player = Robolectric.buildActivity(IjkVideoLocalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        player.findViewById(R.id.play_iconLy).performClick();
        ServiceHost.waitFor("playing", ((IjkVideoView) player.findViewById(R.id.video_view))::isPlaying);
        // Advancing the main looper's clock by one second is what moves the time label to 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView time = player.findViewById(R.id.video_player_time);
        assertEquals("0:01", time.getText().toString());
        assertEquals("1:00", ((TextView) player.findViewById(R.id.video_total_time)).getText().toString());
        SeekBar bar = player.findViewById(R.id.seekbar);
        bar.setProgress(50);
        // setProgress from code never calls onStopTrackingTouch, so the listener is called
        // directly to make the player seek. 0:31 is 50% of the 60 s video plus the second idled
        // afterwards.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:31", time.getText().toString());

        player.findViewById(R.id.camera_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] captures = new File(Constant.SDPath.IMAGE_CAPTURE_SD_PATH).listFiles((d, n) -> n.startsWith("CAPTURE"));
        // The second byte of a JPEG is 0xD8, from its FF D8 start marker, so this checks that the
        // capture was saved as JPEG.
        assertEquals((byte) 0xD8, Files.readAllBytes(captures[0].toPath())[1]);
        // The toast must end with the capture's full path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(captures[0].getPath()));
        player.findViewById(R.id.cut_btn).performClick();
        Intent trim = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        // The trimmer receives the local file's own path.
        assertEquals(local.getPath(), trim.getStringExtra("video-file-path"));
        player.findViewById(R.id.share_btn).performClick();
        // The click starts a chooser whose EXTRA_INTENT holds the actual share intent, and that
        // inner intent carries the file URI.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(local), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Kept in a controller, not just as an activity, so its lifecycle can be paused, stopped
        // and later resumed around the stream player.
        ActivityController<VideoBrowseActivity> browseScreen = Robolectric.buildActivity(VideoBrowseActivity.class,
                new Intent(main, VideoBrowseActivity.class)).setup();
        VideoBrowseActivity browse = browseScreen.get();
        browse.findViewById(R.id.container_navi_exception).performClick();
        GridView exceptions = browse.findViewById(R.id.gv_exception);
        ServiceHost.waitFor("the exception list", () -> exceptions.getCount() == 1);
        exceptions.performItemClick(null, 0, 0);
        Intent opened = shadowOf(browse).getNextStartedActivity();
        // The list is paused and stopped before the player is built, as when a player screen
        // covers it.
        browseScreen.pause().stop();
        IjkVideoLocalActivity stream = Robolectric.buildActivity(IjkVideoLocalActivity.class, opened).setup().get();
        stream.findViewById(R.id.play_iconLy).performClick();
        IjkVideoView view = stream.findViewById(R.id.video_view);
        ServiceHost.waitFor("streaming", view::isPlaying);
        assertEquals("http://" + RecorderWifi.RECORDER_IP + "/EVENT/20240101122000_10A.MP4",
                ReflectionHelpers.getField(view, "path"));

        // On a recorder video the snapShot button is expected to finish the player rather than
        // take a picture.
        stream.findViewById(R.id.snapShot).performClick();
        assertTrue(stream.isFinishing());
        // The download is awaited only after the list is restarted and resumed, which is when the
        // test expects it to run.
        browseScreen.restart().start().resume();
        File file = new File(Constant.z_constant.Mp4_New_Exception_path, "20240101122000_10A.MP4");
        ServiceHost.waitFor("the download", file::exists);
        // The download must match the bytes that were put on the card.
        assertArrayEquals(onRecorder, Files.readAllBytes(file.toPath()));
        // The video must then be gone from the card.
        ServiceHost.waitFor("the delete on the recorder", () -> !card.file(Recorder.EVENT, file.getName()).exists());
    }
}
