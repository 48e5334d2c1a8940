/*
 * Drives the settings hub under Robolectric against a local Recorder that answers at the
 * recorder's Wi-Fi address on port 80 and keeps its card in a temporary folder. A fresh recorder
 * is started before each test and stopped after it. The test clicks or moves each control in turn,
 * then polls the recorder's received command codes and its settings map until the expected value
 * arrives. It finishes on the parking-monitor screen, whose two options must both reach the
 * recorder and recolour their labels.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;

import standin.Recorder;

/**
 * The settings hub, opened as the live view's settings button opens it: rows as the
 * recorder's system.ini says; the clock, the volume, the list switches, sensor reset, parking
 * monitor and its interval and the voice command switch reach the recorder, and so do the rows of
 * the parking-monitor screen, opened before its preference is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest {

    /**
     * As a rule, the folder exists before startRecorder runs and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @Before
    public void startRecorder() throws Exception {
        // The card lives in a new "sd" folder, and the recorder listens at
        // RecorderWifi.RECORDER_IP so the app's requests land on it.
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopRecorder() {
        // Stopping after every test frees the address and port for the next test's recorder.
        recorder.stop();
    }

    @Test
    public void hubSendsEachSettingToTheRecorder() throws Exception {
        Screens.startLinked();
        activity_machine_setting hub = Screens.openHub();
        // The language row turning visible is the sign that system.ini has been read; the two
        // assertions after it check rows shown from the same file.
        ServiceHost.waitFor("the rows of system.ini", () -> hub.findViewById(R.id.container_language).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.container_parkMonitor_container_container).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.container_sensible_container).getVisibility());

        hub.findViewById(R.id.timeRl).performClick();
        // Command 0x6003 must arrive; the next line checks the recorder's clock against now, and
        // toMinutes truncates toward zero, so any gap under 60 seconds in either direction passes.
        ServiceHost.waitFor("the clock", () -> recorder.commands().contains(0x6003));
        assertEquals(0, Duration.between(LocalDateTime.now(), recorder.clock()).toMinutes());
        ServiceHost.waitFor("the toast", () -> hub.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));

        SeekBar volume = hub.findViewById(R.id.volume_seekBar);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand;
        // progress 35 is expected to reach the recorder as volume "7".
        volume.setProgress(35);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        ServiceHost.waitFor("the volume", () -> "7".equals(recorder.settings().get("volume")));

        // Rows are picked by index: child 1 turns connectauth to "1", child 2 turns
        // snapshot_associate_video to "0", and child 3 only stores hwdecode locally.
        ViewGroup rows = hub.findViewById(R.id.lv);
        rows.getChildAt(1).findViewById(R.id.switch_yanzheng).performClick();
        ServiceHost.waitFor("connect auth on", () -> "1".equals(recorder.settings().get("connectauth")));
        rows.getChildAt(2).findViewById(R.id.switch_yanzheng).performClick();
        ServiceHost.waitFor("snapshot video off", () -> "0".equals(recorder.settings().get("snapshot_associate_video")));
        rows.getChildAt(3).findViewById(R.id.switch_yanzheng).performClick();
        // Read straight from preferences without waiting, since this switch's value is stored on
        // the device rather than sent.
        assertEquals("1", new PreferencesUtil(hub).getString("hwdecode", null));

        hub.findViewById(R.id.resetGusRl).performClick();
        // The sensor-reset row must send command code 0x700B.
        ServiceHost.waitFor("the sensor reset", () -> recorder.commands().contains(0x700B));

        hub.findViewById(R.id.switch_park_monitor).performClick();
        ServiceHost.waitFor("parking monitor on", () -> "1".equals(recorder.settings().get("enableparkingmonitor")));
        ((Spinner) hub.findViewById(R.id.spinner_interval)).setSelection(3);
        ServiceHost.waitFor("the interval", () -> "4".equals(recorder.settings().get("parkingtimethreshold")));
        hub.findViewById(R.id.switch_xunfei).performClick();
        ServiceHost.waitFor("voice command off", () -> "0".equals(recorder.settings().get("xunfeivoicewakeup")));

        // Clears the stored parking-monitor flag before the parking-monitor screen is started from
        // the hub.
        new PreferencesUtil(hub).getPreferences().edit().remove("enableparkingmonitor").commit();
        activity_parkmonitor park = Screens.start(hub, activity_parkmonitor.class);
        TextView open = park.findViewById(R.id.tv_open);
        TextView close = park.findViewById(R.id.tv_close);
        // The chosen option's label is expected to turn this colour, so each wait compares it with
        // the label's current text colour.
        int black = park.getResources().getColor(R.color.black);
        park.findViewById(R.id.container_close).performClick();
        // The recorder value and the label colour are awaited together because each may update at
        // a different time.
        ServiceHost.waitFor("parking monitor off", () -> "0".equals(recorder.settings().get("enableparkingmonitor"))
                && close.getCurrentTextColor() == black);
        park.findViewById(R.id.container_open).performClick();
        ServiceHost.waitFor("parking monitor on again", () -> "1".equals(recorder.settings().get("enableparkingmonitor"))
                && open.getCurrentTextColor() == black);
        // res_mode must read "1" once every step above has run.
        assertEquals("1", recorder.settings().get("res_mode"));
    }
}
