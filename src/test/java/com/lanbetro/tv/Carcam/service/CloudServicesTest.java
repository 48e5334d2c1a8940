/*
 * Runs the app with both a Cloud server and a Recorder and checks two cloud flows. First, what
 * zzService learned from the Recorder reaches the Cloud, with the saved user's phone number, once
 * the main screen resumes off the recorder's Wi-Fi. Second, a second launch fills the app's video
 * list, while each Device tab and the service ask for the model list.
 */
package com.lanbetro.tv.Carcam.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.Cloud;
import standin.Recorder;

/**
 * zzService uploads the recorder met on its Wi-Fi, with the signed-in user's phone
 * (sys/camera), when the main screen is back; MeHomeService fetches the model list and the app's
 * video list when the app is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;
    private Recorder recorder;

    @Before
    public void startStandIns() throws Exception {
        // The Cloud serves this folder: one video, whose listed name drops the extension, and one
        // model picture.
        File files = tmp.newFolder("cloud");
        new File(files, "videos").mkdirs();
        Files.write(new File(files, "videos/Night drive.mp4").toPath(), new byte[] {0, 0, 0, 24});
        new File(files, "models").mkdirs();
        Files.write(new File(files, "models/MC1.png").toPath(), new byte[] {1});
        // The address comes from a system property, just as the recorder's does.
        cloud = new Cloud(files, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
        // Built with no model argument, so the upload below carries MC1.
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopStandIns() {
        recorder.stop();
        cloud.stop();
    }

    @Test
    public void recorderInfoIsUploadedAndTheListsAreFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saved before the activity starts; its phone number is what the upload carries as ut.
        INewBaseFactory.getUserDataPresenter(app).saveMehomeUser("Ann", "123", "13800138000");
        ServiceHost.deliver();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecorderWifi.join("M-CARCAM");
        // The md preference appearing shows that zzService has learned the recorder.
        ServiceHost.waitFor("the recorder info", () -> app.getSharedPreferences("zzService", 0).getString("md", null) != null);
        // A network with no recorder prefix replaces the recorder's Wi-Fi before the screen comes
        // back.
        RecorderWifi.join("Home");
        // Pausing and resuming the activity is what starts the upload.
        main.pause().resume();
        ServiceHost.waitFor("the upload", () -> cloud.cameraRecord("02:00:5E:10:00:01") != null);
        Map<String, String> record = cloud.cameraRecord("02:00:5E:10:00:01");
        assertEquals("13800138000", record.get("ut"));
        assertEquals("MC1", record.get("md"));
        assertEquals("1.2.6.0", record.get("hv"));

        // A second launch, on a new activity, plays the part of reopening the app, which makes
        // MeHomeService fetch again.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceHost.waitFor("the app videos", () -> Constant.CarRecordContant.mAppVideoBean != null);
        // The entry's name is the file name without .mp4.
        assertEquals("Night drive", Constant.CarRecordContant.mAppVideoBean.data.get(0).name);
        // Asked for by each of the two Device tabs and by the service.
        assertEquals(3, cloud.requests().stream().filter("/sys/hwlist"::equals).count());
    }
}
