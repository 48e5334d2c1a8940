/*
 * Uses RecorderCard to start MainActivity linked to the recorder, waits until res_mode is stored,
 * then clicks online and builds IjkVideoActivity from the intent MainActivity started. The test
 * waits for the stream to play and reads the view's path by reflection. It then checks the
 * resolution label, the snapshot command and the JPG it leaves in the album, and the audio switch
 * with its drawable. Last come the intents for the video list and the settings. Every step that
 * depends on the recorder's replies is polled with ServiceHost.waitFor instead of being asserted
 * at once.
 */
package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.ShadowGifLibraryLoader;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * "online" on the Device tab opens the live view: the recorder's live stream plays, the
 * resolution comes from system.ini, snapshot and the audio-record switch reach the recorder, and
 * the snapshot's picture reaches the album, and the video list and the settings open from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifLibraryLoader.class)
public class LiveViewTest {

    @Rule
    public RecorderCard card = new RecorderCard();

    @Test
    public void liveViewPlaysTheStreamAndDrivesTheRecorder() throws Exception {
        MainActivity main = card.connect();
        PreferencesUtil prefs = new PreferencesUtil(main);
        // res_mode being stored shows that the Device tab has read system.ini; waiting here keeps
        // the later 1080P check from racing that read.
        ServiceHost.waitFor("the Device tab to read system.ini", () -> prefs.getString("res_mode", null) != null);

        main.findViewById(R.id.isonline).performClick();
        // The started activity is only recorded by Robolectric, so the test builds it from the
        // intent itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IjkVideoActivity.class.getName(), opened.getComponent().getClassName());
        IjkVideoActivity live = Robolectric.buildActivity(IjkVideoActivity.class, opened).setup().get();
        IjkVideoView video = live.findViewById(R.id.video_view);
        ServiceHost.waitFor("the live stream", video::isPlaying);
        // path is a private field of IjkVideoView, read by reflection.
        assertEquals("http://" + RecorderWifi.RECORDER_IP + "/livesubstream.h264",
                ReflectionHelpers.getField(video, "path"));
        TextView resolution = live.findViewById(R.id.tv_resolution);
        ServiceHost.waitFor("the resolution", () -> "1080P".contentEquals(resolution.getText()));

        live.findViewById(R.id.snapShot).performClick();
        // The wait treats command 0x4003 in the recorder's log as the snapshot reaching it.
        ServiceHost.waitFor("the snapshot on the recorder", () -> card.recorder.commands().contains(0x4003));
        File album = new File(Constant.z_constant.Image_New_sd_path);
        ServiceHost.waitFor("the snapshot in the album", () -> {
            // Matches names such as 20240101_120000.JPG; exactly one such file must appear.
            String[] shots = album.list((dir, name) -> name.matches("\\d{8}_\\d{6}\\.JPG"));
            return shots != null && shots.length == 1;
        });
        ImageView voice = live.findViewById(R.id.no_voice_small);
        // Command 0x7007 is expected before the switch is touched; the click must then leave
        // audiorecord at "0" on the recorder.
        ServiceHost.waitFor("audio recording on", () -> card.recorder.commands().contains(0x7007));
        live.findViewById(R.id.no_voiceRl).performClick();
        ServiceHost.waitFor("audio recording off", () -> "0".equals(card.recorder.settings().get("audiorecord")));
        ServiceHost.waitFor("the switch to show it",
                () -> shadowOf(voice.getDrawable()).getCreatedFromResId() == R.drawable.no_voice_small_sel);
        // The same click also leaves xunfeivoicewakeup at "0".
        assertEquals("0", card.recorder.settings().get("xunfeivoicewakeup"));

        live.findViewById(R.id.videoRecord).performClick();
        assertEquals(VideoBrowseActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(live).getNextStartedActivity();
        assertEquals(activity_machine_setting.class.getName(), settings.getComponent().getClassName());
        // The ssid extra carries the network name that RecorderCard.connect joined.
        assertTrue(settings.getStringExtra("ssid").contains("M-CARCAM"));
    }
}
