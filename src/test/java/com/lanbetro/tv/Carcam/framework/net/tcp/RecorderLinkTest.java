/*
 * Runs the app against a Recorder server at the recorder address and follows one connection from
 * start to end. The tab reads offline before Wi-Fi, and the app sends its commands after joining a
 * recorder network. The Device tab then shows the model and its picture, recorder facts and
 * system.ini values reach the preferences, and a heartbeat is sent. The tab reads offline again
 * once the Wi-Fi is left. Every wait goes through ServiceHost.waitFor, which also delivers the
 * service requests.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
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
import org.robolectric.annotation.GraphicsMode;

import standin.Recorder;

/**
 * On a recorder's Wi-Fi the app connects to the recorder (stand-in), handshakes, keeps the link
 * with heartbeats, learns the model and shows it and its picture on the Device tab, copies
 * system.ini into its preferences, and sees the Wi-Fi go.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderLinkTest {

    /**
     * Gives each test a fresh folder for the Recorder's files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @Before
    public void startRecorder() throws Exception {
        // The last argument is the model the Recorder reports; the tests that build it without one
        // see MC1.
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80, "MC3");
        recorder.start();
    }

    @After
    public void stopRecorder() {
        // Stopped after every test, passed or failed, so the next test can take the same port.
        recorder.stop();
    }

    @Test
    public void recorderWifiConnectsAndTheDeviceTabShowsTheModel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates TCPCommService and registers its binder before MainActivity binds to it.
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView online = main.findViewById(R.id.isonline);
        // There is no Wi-Fi yet, so the tab reads offline.
        assertEquals(main.getString(R.string.offline), online.getText().toString());

        RecorderWifi.join("M-CARCAM");
        // The static ProductModel reaching the Recorder's model is the sign that the link is up,
        // and the checks after it rely on that.
        ServiceHost.waitFor("the model", () -> "MC3".equals(TCPCommService.ProductModel));
        // Both codes are ones the Recorder logged as received from the app.
        assertTrue(recorder.commands().contains(0x1001));
        assertTrue(recorder.commands().contains(0x1011));
        assertEquals(main.getString(R.string.online), online.getText().toString());
        assertEquals("M-CARCAM", ((TextView) main.findViewById(R.id.device_ssid)).getText().toString());
        ImageView picture = main.findViewById(R.id.model_Image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Decoded from the app's own resources, so sameAs compares pixels with what the tab should
        // show; the drawable may be set after the model arrives, hence the wait.
        Bitmap mc3 = BitmapFactory.decodeResource(main.getResources(), R.drawable.mc3);
        ServiceHost.waitFor("the recorder's own model picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(mc3));
        ServiceHost.waitFor("the recorder info in zzService's preferences",
                () -> "MC3".equals(app.getSharedPreferences("zzService", 0).getString("md", null)));
        assertEquals("1260", app.getSharedPreferences("zzService", 0).getString("hv", null));

        PreferencesUtil prefs = new PreferencesUtil(app);
        ServiceHost.waitFor("system.ini in the preferences", () -> prefs.getString("volume", null) != null);
        // The preference must match the Recorder's own setting, not merely exist.
        assertEquals(recorder.settings().get("volume"), prefs.getString("volume", null));
        ServiceHost.waitFor("a heartbeat", () -> recorder.commands().contains(0x11111111));

        RecorderWifi.leave();
        // Waits until the Recorder has no client left, then checks that the app's flag and its
        // label agree.
        ServiceHost.waitFor("the link to drop", () -> !recorder.clientConnected());
        assertFalse(Constant.CarRecordContant.bConnected);
        assertEquals(main.getString(R.string.offline), online.getText().toString());

        // A home router whose name holds a recorder prefix ("P-") further in is no recorder.
        RecorderWifi.join("TP-LINK_5G");
        // Checked at once, because join already ran the main looper and so the broadcast's
        // receivers have run.
        assertFalse(Constant.CarRecordContant.bConnected);
    }
}
