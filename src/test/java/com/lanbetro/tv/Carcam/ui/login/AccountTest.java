/*
 * Covers the account screens reached from a guest's Me tab: SMS-code login, registration and a
 * four-step password reset. Before each test a Cloud server is started over a temporary folder
 * whose users.properties already holds one account, so that phone is taken and logs in as Ann.
 * Each test opens MainActivity as a guest and taps the avatar to reach the login screen. It then
 * fills fields and presses buttons while polling the codes and users the server records. Screens
 * are followed through Robolectric's started-activity queue, and the slider check is passed by
 * stepping its SeekBar.
 */
package com.lanbetro.tv.Carcam.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.Cloud;

/**
 * From the Me tab's avatar a guest reaches the SMS-code login, and from there registering and
 * resetting a forgotten password, all against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// The tests share one JVM: a screen's 30 s "get code" countdown reaches every code screen that
// opens after it, so the reset (which checks it) runs before the login starts one.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    /**
     * Seeded as an existing account: the login and the reset use it, and the register refuses it.
     */
    private static final String PHONE = "13800138000";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;
    /**
     * The Cloud's root; state/users.properties under it is the account store, and the reset's new
     * password is read back from it.
     */
    private File files;

    @Before
    public void startCloud() throws Exception {
        files = tmp.newFolder("cloud");
        // The state folder must exist before the properties file can be written into it.
        new File(files, "state").mkdirs();
        Files.write(new File(files, "state/users.properties").toPath(),
                (PHONE + ".name=Ann\n" + PHONE + ".pw=old\n" + PHONE + ".id=1\n").getBytes());
        cloud = new Cloud(files, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void loginWithSmsCodeFromTheMeTab() throws Exception {
        activity_rewrite_login_with_code login = loginScreen();
        type(login, R.id.ET_Telephone, PHONE);
        login.findViewById(R.id.tv_send_code).performClick();
        slide(login);
        // Waits until the cloud has recorded a code for the phone.
        ServiceHost.waitFor("the SMS code", () -> cloud.lastSmsCode(PHONE) != null);
        EditText code = login.findViewById(R.id.code);
        // Picks a code that cannot match: 111111 if the real one is 000000, otherwise 000000.
        code.setText(cloud.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.certain).performClick();
        TextView error = login.findViewById(R.id.TV_Error);
        // The refusal arrives asynchronously, so the error view is polled.
        ServiceHost.waitFor("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The code is wrong", error.getText().toString());
        // Types the recorded code, which is correct this time, on the same screen.
        code.setText(cloud.lastSmsCode(PHONE));
        login.findViewById(R.id.certain).performClick();
        // A successful login closes the login screen and starts MainActivity.
        ServiceHost.waitFor("the login", login::isFinishing);
        MainActivity main = open(login, MainActivity.class);
        main.findViewById(R.id.tabRl4).performClick();
        // Lets the Me tab finish loading the stored user before its name is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Ann is the seeded account's name, so the shown name came from the cloud and not from the
        // phone number.
        assertEquals("Ann", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void registerANewPhoneAndRefuseATakenOne() throws Exception {
        // Registration is reached through its link on the login screen.
        activity_rewrite_register register = open(loginScreen(), R.id.tv_register, activity_rewrite_register.class);
        type(register, R.id.et_nickname, "Bo");
        // PHONE is already in users.properties, so this first attempt must be refused.
        type(register, R.id.et_phone, PHONE);
        type(register, R.id.et_pwd, "pw1");
        register.findViewById(R.id.certain).performClick();
        TextView error = register.findViewById(R.id.TV_Error);
        ServiceHost.waitFor("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("This phone number is already registered", error.getText().toString());

        // Only the phone changes; the nickname and password typed above are reused.
        type(register, R.id.et_phone, "13900139000");
        register.findViewById(R.id.certain).performClick();
        // Success shows only as a toast, so the latest toast text is polled.
        ServiceHost.waitFor("the new account", () -> "Registered".equals(ShadowToast.getTextOfLatestToast()));
        // Confirms that the account was actually created on the server.
        assertTrue(cloud.hasUser("13900139000"));
    }

    @Test
    public void forgottenPasswordIsResetInFourSteps() throws Exception {
        activity_forget_pwd reset = open(loginScreen(), R.id.tv_forget_pwd, activity_forget_pwd.class);
        // The reset's four steps are children 0 to 3 of this flipper.
        ViewFlipper steps = reset.findViewById(R.id.vf);
        type(reset, R.id.telephone, PHONE);
        reset.findViewById(R.id.btn_next_step).performClick();
        // Step 1 asks for the slider check before it moves on.
        slide(reset);
        ServiceHost.waitFor("step 2", () -> steps.getDisplayedChild() == 1);
        type(reset, R.id.telephone2, PHONE);
        // rl_counting_down sends the code and also starts the 30 s countdown.
        reset.findViewById(R.id.rl_counting_down).performClick();
        ServiceHost.waitFor("the SMS code", () -> cloud.lastSmsCode(PHONE) != null);
        // The code goes into pwd2, which is this step's code field.
        type(reset, R.id.pwd2, cloud.lastSmsCode(PHONE));
        reset.findViewById(R.id.btn_verify_code).performClick();
        ServiceHost.waitFor("step 3", () -> steps.getDisplayedChild() == 2);
        type(reset, R.id.newpwd1, "new");
        type(reset, R.id.newpwd2, "new");
        reset.findViewById(R.id.btn_change_pwd).performClick();
        ServiceHost.waitFor("step 4", () -> steps.getDisplayedChild() == 3);
        // Advances the main looper's clock by one second, letting the screen close after step 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reset.isFinishing());
        // The cloud writes the new password back into the seeded file, in place of pw=old.
        assertTrue(Files.readString(new File(files, "state/users.properties").toPath()).contains(PHONE + ".pw=new"));
    }

    /** A guest taps the avatar on the Me tab. */
    private static activity_rewrite_login_with_code loginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabRl4).performClick();
        // Runs the work the tab switch posted before the avatar is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // No login is stored, so the Me tab shows a guest, and tapping the avatar opens the login
        // screen.
        main.findViewById(R.id.profile_image).performClick();
        return open(main, activity_rewrite_login_with_code.class);
    }

    private static <T extends Activity> T open(Activity from, int link, Class<T> screen) {
        // Clicks the link, then checks and builds the screen it started.
        from.findViewById(link).performClick();
        return open(from, screen);
    }

    /** Moves the slider step by step, as a person looks for the gap, until the check passes. */
    private static void slide(Activity screen) throws Exception {
        // Lets the dialog fragment's transaction run so that findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
        SeekBar bar = dialog.getView().findViewById(R.id.sb_dy);
        // The app's listener is called directly, because setProgress alone never reports a touch
        // starting or stopping.
        SeekBar.OnSeekBarChangeListener hand = shadowOf(bar).getOnSeekBarChangeListener();
        // Stops at the first position the check accepts, when the dialog removes itself, or after
        // the maximum.
        for (int p = 0; p <= bar.getMax() && dialog.isAdded(); p++) {
            hand.onStartTrackingTouch(bar);
            bar.setProgress(p);
            hand.onStopTrackingTouch(bar);
            // Runs the check's reaction, such as removing the dialog, before the next isAdded
            // test.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when no position from 0 to the maximum passed the check.
        assertTrue("the slider check passed", !dialog.isAdded());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Consumes the next start request made from this screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the started screen with the exact intent and takes it through setup to a resumed
        // state.
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
