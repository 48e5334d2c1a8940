/*
 * Runs one access-code exchange with a Recorder that demands the code "0482", listening on the
 * recorder address at port 80. Each test gets a fresh Recorder in a new temporary folder, started
 * before and stopped after, so its command log and authorization never carry over. The test joins
 * the recorder's Wi-Fi, waits for the app to store that a code is needed, and opens the code
 * screen. It then tries a wrong code before the right one, and checks each outcome against the
 * recorder's own authorization state.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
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

import standin.Recorder;

/**
 * A recorder that asks for its access code: the Album tab opens the code screen, "play"
 * reaches the recorder, a wrong code shows the error and the right one closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @Before
    public void startRecorder() throws Exception {
        // The empty sd folder becomes the Recorder's storage root; this test only uses the code
        // exchange, so it needs no media.
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.setAccessCode("0482");
        recorder.start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    @Test
    public void recorderAsksForTheCodeAndTheRightCodeIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecorderWifi.join("M-CARCAM");
        PreferencesUtil prefs = new PreferencesUtil(app);
        // The flag is polled rather than read once because the recorder's request arrives over the
        // link after join returns; the false default keeps the wait going until the app writes
        // true.
        ServiceHost.waitFor("the recorder to ask for the code", () -> prefs.getBoolean("Identi_Code_Need", false));

        main.findViewById(R.id.tabRl3).performClick();
        // Robolectric only records the started Intent, so the test replays it into an activity it
        // builds by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_connect_auth_identycode.class.getName(), opened.getComponent().getClassName());
        activity_connect_auth_identycode screen =
                Robolectric.buildActivity(activity_connect_auth_identycode.class, opened).setup().get();

        screen.findViewById(R.id.btn_play_code).performClick();
        // Only the recorder's receipt of the play command is checked, by looking for its number in
        // the Recorder's command log.
        ServiceHost.waitFor("the recorder to play the code", () -> recorder.commands().contains(0x1005));

        EditText code = screen.findViewById(R.id.et_code);
        code.setText("1234");
        screen.findViewById(R.id.btn_iden).performClick();
        ServiceHost.waitFor("the error", () -> screen.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        // The wrong code must also leave the recorder unauthorized, not just show the error text.
        assertFalse(recorder.authorized());

        code.setText("0482");
        screen.findViewById(R.id.btn_iden).performClick();
        ServiceHost.waitFor("the screen to close", screen::isFinishing);
        assertTrue(recorder.authorized());
        // The default here is true, so a missing key fails; the app must actively write false once
        // the code is accepted.
        assertFalse(prefs.getBoolean("Identi_Code_Need", true));
        RecorderWifi.leave();
        // Waiting until the Recorder sees the client go makes sure the app has closed its link
        // before stopRecorder runs.
        ServiceHost.waitFor("the link to drop", () -> !recorder.clientConnected());
    }
}
