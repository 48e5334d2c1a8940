/*
 * Pins down behaviour that depends on the firmware version. The first test links to the recorder
 * and then overwrites the reported version in preferences, so the G-sensor, hub and TF card
 * screens act as they would for an old recorder. They send older level values, prompt for an
 * update and refuse without sending a command. The second test checks the two version comparisons
 * without any server.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Recorder;

/**
 * The rules the settings rest on: command values per firmware version, and version comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @After
    public void stopRecorder() {
        // versionsCompare starts no recorder, so the field is still null after it.
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Test
    public void oldFirmwareGetsOldLevelsAndNoNewerFunctions() throws Exception {
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
        MainActivity main = Screens.startLinked();
        // commit writes synchronously, so the screens built next already read "0014" instead of
        // the version the recorder reported.
        main.getSharedPreferences("zzService", 0).edit().putString("hv", "0014").commit(); // as an old recorder reports it

        activity_impact_sensible gsensor = Screens.start(main, activity_impact_sensible.class);
        gsensor.findViewById(R.id.container_low).performClick();
        // For this version, low sends 8 and high sends 6; on the recorder's own version, low sends
        // 14 (see SettingScreensTest).
        ServiceHost.waitFor("the old low level", () -> "8".equals(recorder.settings().get("gensor_level")));
        gsensor.findViewById(R.id.container_high).performClick();
        ServiceHost.waitFor("the old high level", () -> "6".equals(recorder.settings().get("gensor_level")));
        gsensor.findViewById(R.id.container_shutdown).performClick();
        assertTrue(Screens.dialogShows(main.getString(R.string.please_update_hv)));

        ViewGroup rows = Screens.openHub().findViewById(R.id.lv);
        rows.getChildAt(1).findViewById(R.id.switch_yanzheng).performClick();
        Dialog tooOld = ShadowDialog.getLatestDialog();
        // Switching the connect auth row on is refused with an ErrorDialog, which is kept to prove
        // that no later dialog replaces it.
        assertTrue(tooOld instanceof ErrorDialog && tooOld.isShowing());

        activity_TF_manager tf = Screens.start(main, activity_TF_manager.class);
        ServiceHost.waitFor("the card's space", () -> Screens.find(tf.getWindow().getDecorView(), "32.00GB") != null);
        // Neither tap opens a dialog on old firmware, so the hub's ErrorDialog stays the latest.
        Screens.tap(tf, "Photos");
        Screens.tap(tf, "Format TF card");
        assertSame(tooOld, ShadowDialog.getLatestDialog()); // no confirm dialog
        assertFalse(recorder.commands().contains(0x7001));
    }

    @Test
    public void versionsCompare() {
        // cloud versions ("is the cloud's newer than the downloaded package?")
        assertTrue(UpdateUtils.compareVersion(null, "1.2.6.1"));
        // A null downloaded version counts as older than any cloud version.
        assertTrue(UpdateUtils.compareVersion("1.2.6.1", "1.2.7.0"));
        // Segments compare as numbers, so 10 beats 2, where a string compare would rank "1.10"
        // below "1.2".
        assertTrue(UpdateUtils.compareVersion("1.2.6.1", "1.10.0.0"));
        assertFalse(UpdateUtils.compareVersion("1.2.6.1", "1.2.6.1"));
        assertFalse(UpdateUtils.compareVersion("1.2.7.0", "1.2.6.1"));
        // the downloaded package and the recorder's version ("can it be pushed?")
        assertTrue(SomeUtils.CompareFirmWareVersionCanPush("1.2.6.1", "1260"));
        assertTrue(SomeUtils.CompareFirmWareVersionCanPush("1.3.0.0", "1299"));
        assertFalse(SomeUtils.CompareFirmWareVersionCanPush("1.2.6.0", "1260"));
        assertFalse(SomeUtils.CompareFirmWareVersionCanPush("1.2.5.9", "1260"));
        // A missing package or an unreadable recorder version such as "UnKnow" also refuses the
        // push.
        assertFalse(SomeUtils.CompareFirmWareVersionCanPush(null, "1260"));
        assertFalse(SomeUtils.CompareFirmWareVersionCanPush("1.2.6.1", "UnKnow"));
    }
}
