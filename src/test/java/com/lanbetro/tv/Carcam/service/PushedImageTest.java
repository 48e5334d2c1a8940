/*
 * Follows one image from the Recorder's files into the app's album. Once the link is up, a file
 * written into the Recorder's PHOTO folder must turn up in the app's new-image folder with the
 * same bytes. It must then be deleted from the Recorder by command, appear in the Album list, and
 * stay after the Wi-Fi is left.
 */
package com.lanbetro.tv.Carcam.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Recorder;

/**
 * The recorder pushes a new alarm image (0x3002); zzService downloads it, tells the recorder
 * to delete it, and the Album tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedImageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;
    /**
     * Kept so the test can put files where the Recorder serves them.
     */
    private File sd;

    @Before
    public void startRecorder() throws Exception {
        sd = tmp.newFolder("sd");
        recorder = new Recorder(sd, RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    @Test
    public void pushedImageIsDownloadedDeletedOnTheRecorderAndShownInTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Album tab is opened first, so its list has to update while it is shown.
        main.findViewById(R.id.tabRl3).performClick();
        RecorderWifi.join("M-CARCAM");
        // The file is written only once the link is up.
        ServiceHost.waitFor("the model", () -> "MC1".equals(TCPCommService.ProductModel));

        // Eight bytes bounded by the JPEG start and end markers; they are compared, never decoded.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        File onRecorder = new File(sd, "PHOTO/20261214_101500.JPG");
        // The test only writes the file; the push, the download and the delete all follow from the
        // Recorder noticing it.
        Files.write(onRecorder.toPath(), jpeg);
        // Same file name, in the app's own folder.
        File inAlbum = new File(Constant.z_constant.Image_New_sd_path, "20261214_101500.JPG");
        ServiceHost.waitFor("the image in the album folder", inAlbum::exists);
        assertArrayEquals(jpeg, Files.readAllBytes(inAlbum.toPath()));
        ServiceHost.waitFor("the delete on the recorder", () -> recorder.commands().contains(0x8001));
        // The delete command took the file off the Recorder.
        assertFalse(onRecorder.exists());
        ListView days = main.findViewById(R.id.lv_localImage);
        // One entry once the image is listed.
        ServiceHost.waitFor("the album to show it", () -> days.getAdapter().getCount() == 1);
        RecorderWifi.leave();
        ServiceHost.waitFor("the link to drop", () -> !recorder.clientConnected());
        // Leaving the Wi-Fi does not remove what was downloaded.
        assertTrue(inAlbum.exists());
    }
}
