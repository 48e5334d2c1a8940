/*
 * Checks both ends of a firmware push from the firmware check screen. When the package's stored
 * digest matches, the push reaches a recorder whose card is full. Its refusal, which the wait
 * labels code 9, shows as the not-enough-space dialog, and the recorder keeps no firmware. After
 * the package bytes change, the same button stops at the digest check: an MD5 error dialog shows,
 * the package file is deleted and the downloaded flag is cleared.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.Recorder;

/** Firmware push rules: the package is checked before it goes, and the recorder's reply code shows. */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePushRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    @Test
    public void pushChecksThePackageAndShowsTheRecordersReply() throws Exception {
        // MC1 matches the package file name and the key_MC1_ preference keys written below.
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80, "MC1", 4096); // a full card
        recorder.start();
        MainActivity main = Screens.startLinked();
        File pkg = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + "MC1.tar");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[50_000]);
        PreferencesUtil prefs = new PreferencesUtil(main); // as a finished download leaves them
        prefs.setString("key_MC1_hardVersion", "1.2.6.1");
        prefs.setString("key_MC1_romFileName", "MC1_update.tar");
        // The stored digest is taken from the 50,000-byte package itself, so the first push passes
        // the local check and the refusal comes from the recorder.
        prefs.setString("key_MC1_md5", GpsUtils.getFUCKMD5(pkg));

        activity_hv_check check = Screens.start(main, activity_hv_check.class);
        check.findViewById(R.id.update_system).performClick();
        ServiceHost.waitFor("the recorder's code 9", () -> Screens.dialogShows(check.getString(R.string.hw_no_enough_space)));
        assertNull(recorder.lastFirmware());

        Files.write(pkg.toPath(), new byte[10]); // damaged since its download
        check.findViewById(R.id.update_system).performClick();
        assertTrue(Screens.dialogShows(check.getString(R.string.firware_error_md5)));
        assertFalse(pkg.exists());
        // getBoolean defaults to true here, so false proves the flag was written, not just absent.
        assertFalse(prefs.getBoolean("update_downloaded", true));
    }
}
