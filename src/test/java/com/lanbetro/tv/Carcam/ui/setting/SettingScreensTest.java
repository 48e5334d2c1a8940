/*
 * Walks every screen the hub opens in one test, in a fixed order, on one hub and one linked
 * recorder. Each screen is reached by clicking its hub row and taking the activity that click
 * started, then driven by its own buttons. The result is checked where it lands: the recorder's
 * settings, commands, password or card files, or the app's preferences and clipboard. The card
 * starts with a single 3,000-byte photo, so the TF card screen has a known size to show and
 * delete.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.Recorder;

/**
 * The screens the settings hub opens, each walked once against the recorder stand-in: voice
 * prompts, language, resolution, record modes (with a pull to refresh), speed unit, G-sensor,
 * gesture photo, sound recording and its sample, voice wake-up and its training, Wi-Fi password,
 * phone MAC and the TF card.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;
    private File sd;
    private activity_machine_setting hub;

    @Before
    public void startRecorder() throws Exception {
        sd = tmp.newFolder("sd");
        new File(sd, Recorder.PHOTO).mkdirs();
        Files.write(new File(sd, Recorder.PHOTO + "/20240101_120000.JPG").toPath(), new byte[3000]);
        recorder = new Recorder(sd, RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * Waits until the recorder's setting key holds value, with the key=value text labelling the
     * wait.
     */
    private void waitSetting(String key, String value) throws Exception {
        ServiceHost.waitFor(key + "=" + value, () -> value.equals(recorder.settings().get(key)));
    }

    /**
     * Clicks a hub row and returns the screen that click started, so each screen gets the intent
     * and extras the hub really sends.
     */
    private <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        hub.findViewById(row).performClick();
        return Screens.opened(hub, screen);
    }

    private static void waitShown(Activity screen, int id) throws Exception {
        ServiceHost.waitFor("the mark", () -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachScreenReachesTheRecorder() throws Exception {
        Screens.startLinked();
        hub = Screens.openHub();
        waitShown(hub, R.id.container_language); // rows from system.ini

        // The voice prompts row is tapped by the first entry of machine_setting_array, so the text
        // follows the app's resources.
        Screens.tap(hub, hub.getResources().getStringArray(R.array.machine_setting_array)[0]);
        ViewGroup voiceRows = Screens.opened(hub, activity_machine_voice_setting.class).findViewById(R.id.lv_voice);
        // Six voice rows are expected, and the first one's switch turns voice_gps off.
        assertEquals(6, voiceRows.getChildCount());
        voiceRows.getChildAt(0).findViewById(R.id.switch_yanzheng).performClick();
        waitSetting("voice_gps", "0");

        Activity screen = open(R.id.container_language, activity_machine_language_setting.class);
        screen.findViewById(R.id.container_English).performClick();
        waitSetting("language", "1");
        waitShown(screen, R.id.en_img);

        open(R.id.container_resolution_container, activity_resolution.class).findViewById(R.id.container_low_res).performClick();
        waitSetting("res_mode", "0");

        Activity modes = open(R.id.switch_resolution_container, activity_switch_resolution.class);
        View decor = modes.getWindow().getDecorView();
        // The record modes arrive from the recorder, so the list is waited for before a mode is
        // tapped; choosing 1280x720@60fps8Mbps is expected to send recordmode 2.
        ServiceHost.waitFor("the record modes", () -> Screens.find(decor, "1280x720@60fps8Mbps") != null);
        Screens.tap(modes, "1280x720@60fps8Mbps");
        waitSetting("recordmode", "2");
        View list = modes.findViewById(R.id.listview);
        // A synthetic drag with all events at the same time: down at y=100, a move to y=500 and
        // up, a 400-pixel pull.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        String loading = modes.getString(R.string.xrefreshview_header_hint_loading);
        // The loading header shows right after the pull and must disappear again once the refresh
        // has finished.
        assertNotNull(Screens.find(decor, loading));
        ServiceHost.waitFor("the refresh to end", () -> Screens.find(decor, loading) == null);

        screen = open(R.id.container_unit_switch, activity_speed_unit.class);
        screen.findViewById(R.id.container_standard).performClick();
        waitSetting("speedunit", "1");
        waitShown(screen, R.id.cn_img);
        // Built with no intent, as from the Me tab, the same choice is checked in preferences and
        // by the activity it starts.
        screen = Robolectric.buildActivity(activity_speed_unit.class).setup().get(); // as the Me tab opens it
        screen.findViewById(R.id.container_standard).performClick();
        // getInt defaults to 1 here, so 0 proves the preference was written.
        assertEquals(0, new PreferencesUtil(hub).getInt("kmhmph", 1));
        assertNotNull(shadowOf(screen).getNextStartedActivity()); // the app starts again in km/h

        // Earlier steps leave a set_success toast behind, and resetting the toasts keeps the next
        // wait from passing on an old one.
        ShadowToast.reset();
        open(R.id.container_sensible_container, activity_impact_sensible.class).findViewById(R.id.container_low).performClick();
        // On the recorder's own version low sends 14, where the old firmware in SettingRulesTest
        // gets 8.
        waitSetting("gensor_level", "14");
        ServiceHost.waitFor("the reply", () -> hub.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));

        screen = open(R.id.container_gesture_switch, activity_gesture_tk_setting.class);
        screen.findViewById(R.id.container_low).performClick();
        waitSetting("gesture_trigger_level", "0");
        screen.findViewById(R.id.switch_gesture).performClick();
        waitSetting("gesture_capture", "0");

        Activity sound = open(R.id.container_voice_record, activity_sound_recording.class);
        sound.findViewById(R.id.container_play_sound).performClick();
        // The sample shows as a dialog fragment tagged "dialog", and its exit button closes it
        // before the switch below is used.
        ServiceHost.waitFor("the voice sample", () -> sound.getFragmentManager().findFragmentByTag("dialog") != null);
        ((fragment_playvoice) sound.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.exit).performClick();
        sound.findViewById(R.id.switch_record).performClick();
        waitSetting("audiorecord", "0");
        // Turning sound recording off also turns xunfeivoicewakeup off, and the voice switch on
        // this screen then shows the switch_off drawable.
        waitSetting("xunfeivoicewakeup", "0");
        ImageView voiceSwitch = sound.findViewById(R.id.switch_xunfei);
        ServiceHost.waitFor("voice command shown off",
                () -> shadowOf(voiceSwitch.getDrawable()).getCreatedFromResId() == R.drawable.switch_off);

        screen = open(R.id.container_voice_container, activity_voice_command.class);
        screen.findViewById(R.id.switch_yanzheng).performClick();
        waitSetting("hwvoicewakeup", "1");
        Screens.tap(screen, "Add a command");
        Activity add = Screens.opened(screen, activity_choose_command_add.class);
        Screens.tap(add, "Take a photo");
        Activity learning = Screens.opened(add, activity_voice_learning.class);
        // The learning screen's dialog closing is taken as the sign that training mode is on.
        ServiceHost.waitFor("training mode", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Three recordings, each waited for until record_count shows its number; after the third
        // the screen finishes by itself.
        for (int i = 1; i <= 3; i++) {
            Screens.tap(learning, "Record");
            String count = String.valueOf(i);
            ServiceHost.waitFor("sample " + i, () -> count.contentEquals(((TextView) learning.findViewById(R.id.record_count)).getText()));
        }
        ServiceHost.waitFor("back in wake-up mode", learning::isFinishing);
        assertEquals(1, new PreferencesUtil(hub).getInt("SPKeyVoiceCommandTakePhoto", 0));

        Activity wifi = open(R.id.container_wifi_container, activity_wifissid.class);
        ((EditText) wifi.findViewById(R.id.et_pwd)).setText("road-trip-42");
        wifi.findViewById(R.id.confirm).performClick();
        // The screen finishing is taken as the sign that the recorder took the new password.
        ServiceHost.waitFor("the password", wifi::isFinishing);
        assertEquals("road-trip-42", recorder.wifiPassword());

        // The phone MAC screen is opened from the ssidRl row, and tapping macRl copies the address
        // to the clipboard.
        open(R.id.ssidRl, activity_mac.class).findViewById(R.id.macRl).performClick();
        ClipboardManager clip = (ClipboardManager) hub.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("02:00:00:12:34:56", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Activity tf = open(R.id.container_sd_container, activity_TF_manager.class);
        ServiceHost.waitFor("the card's space", () -> Screens.find(tf.getWindow().getDecorView(), "32.00GB") != null);
        // Child 2 of the category list is the photos row, and its capactiy text shows their size.
        TextView photos = ((ViewGroup) tf.findViewById(R.id.category)).getChildAt(2).findViewById(R.id.capactiy);
        // 3,000 bytes / 1,024 = 2.9297, shown rounded as 2.93KB.
        ServiceHost.waitFor("the photos' size", () -> "2.93KB".contentEquals(photos.getText()));
        Screens.tap(tf, "Photos");
        // dialog_btn_1 confirms the delete; afterwards the size reads 0B and the card's photo
        // folder is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
        ServiceHost.waitFor("the photos' new size", () -> "0B".contentEquals(photos.getText()));
        assertEquals(0, new File(sd, Recorder.PHOTO).list().length);
        Screens.tap(tf, "Format TF card");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
        // Format also asks for confirmation, and the wait ends when the recorder has logged
        // command 0x800F.
        ServiceHost.waitFor("the format", () -> recorder.commands().contains(0x800F));
    }
}
