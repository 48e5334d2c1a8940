/*
 * Walks the firmware path end to end against a local recorder and cloud server. The app first
 * links to the recorder. On home Wi-Fi it then downloads each release the cloud serves. Back on
 * the recorder's network it pushes the stored package twice, once through the settings hub and
 * once through MainActivity's prompt. release() rewrites the cloud's files in place, so each call
 * replaces what the cloud offers next, while the temporary folder, recorder and cloud are rebuilt
 * for every test.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome_download_hw;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Cloud;
import standin.Recorder;

/**
 * A recorder met once; at home the app finds newer firmware in the cloud and downloads it
 * (MainActivity's dialog, then a newer one on the firmware download screen); back on the
 * recorder's Wi-Fi the package is pushed on port 10090 from the settings' firmware check and from
 * MainActivity's prompt, and the recorder's reply shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;
    private Cloud cloud;
    private File firmware;

    @Before
    public void startServers() throws Exception {
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
        firmware = tmp.newFolder("cloud", "firmware", "MC1");
        release("1.2.6.1", "Better night video");
        // The cloud is rooted at the folder above firmware/MC1, so the release files sit under
        // firmware/MC1 in its tree; the carcam.cloud.ip system property overrides its address.
        cloud = new Cloud(new File(tmp.getRoot(), "cloud"), System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopServers() {
        cloud.stop();
        recorder.stop();
    }

    private byte[] release(String version, String message) throws Exception {
        byte[] body = ("firmware " + version).repeat(5000).getBytes(StandardCharsets.UTF_8);
        Files.write(new File(firmware, "MC1_update.tar").toPath(), body);
        Files.write(new File(firmware, "firmware.properties").toPath(),
                ("hwver=" + version + "\nmessage=" + message + "\n").getBytes(StandardCharsets.UTF_8));
        return body;
    }

    @Test
    public void firmwareIsDownloadedAtHomeAndPushedToTheRecorder() throws Exception {
        // The recorder is linked once before leaving, so the home download starts from an app that
        // has already met it.
        Screens.startLinked();
        RecorderWifi.leave();
        RecorderWifi.join("HomeNet");
        ServiceHost.waitFor("home Wi-Fi", () -> !Constant.CarRecordContant.bConnected);
        File pkg = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + "MC1.tar");

        // A fresh MainActivity on home Wi-Fi starts the cloud check, and its success dialog is the
        // signal that the package has been written.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String downloaded = main.getString(R.string.hv_download_success);
        ServiceHost.waitFor("the download", () -> Screens.dialogShows(downloaded));
        assertArrayEquals(Files.readAllBytes(new File(firmware, "MC1_update.tar").toPath()), Files.readAllBytes(pkg.toPath()));
        assertEquals("1.2.6.1", new PreferencesUtil(main).getString("key_MC1_hardVersion", null));

        byte[] newer = release("1.2.6.2", "Faster start");
        activity_about_mehome_download_hw download = Screens.start(main, activity_about_mehome_download_hw.class);
        Screens.tap(download, download.getString(R.string.hw_download));
        // The download screen reports success with a toast rather than a dialog, so the wait reads
        // the latest toast text.
        ServiceHost.waitFor("the newer package", () -> downloaded.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Faster start", ((TextView) download.findViewById(R.id.update_info)).getText().toString());
        assertArrayEquals(newer, Files.readAllBytes(pkg.toPath()));

        RecorderWifi.leave();
        RecorderWifi.join("M-CARCAM");
        // Waiting on both sides keeps the hub from opening before the recorder has accepted the
        // app's connection.
        ServiceHost.waitFor("the link", () -> Constant.CarRecordContant.bTCPCommSocketConnected && recorder.clientConnected());
        activity_machine_setting hub = Screens.openHub();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.new_hw_indicator).getVisibility());
        // The row is tapped by its own label text, so the test does not depend on the label's
        // wording.
        Screens.tap(hub, ((TextView) hub.findViewById(R.id.tv_firmware_label)).getText().toString());
        activity_hv_check check = Screens.opened(hub, activity_hv_check.class);
        check.findViewById(R.id.update_system).performClick();
        // The dialog holding btn_sendupdate_ok is taken as the recorder's answer to the push.
        ServiceHost.waitFor("the recorder's answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendupdate_ok) != null);
        assertArrayEquals(newer, Files.readAllBytes(recorder.lastFirmware().toPath()));

        // Deleting the first upload keeps the last check from passing on bytes the hub already
        // pushed.
        recorder.lastFirmware().delete();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a newer package stored and the recorder linked, the new MainActivity offers to push
        // it, and rl_certain accepts.
        ServiceHost.waitFor("the push prompt", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_certain) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_certain).performClick();
        ServiceHost.waitFor("the recorder's answer", () -> Screens.dialogShows(downloaded));
        assertArrayEquals(newer, Files.readAllBytes(recorder.lastFirmware().toPath()));
    }
}
