/*
 * Drives the Me tab end to end against a local cloud server. Before each test a Cloud is started
 * over a temporary folder. The test seeds an avatar there, signs in over HTTP and stores the
 * session before MainActivity opens. It then checks the downloaded avatar and the name, walks
 * every list row and the page each one opens, and swaps the avatar twice, once from a camera
 * bitmap and once from a gallery file, polling both the cloud folder and the local profile file.
 * Last it logs out and checks that every stored trace of the user is gone.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
import com.lanbetro.tv.Carcam.ui.setting.activity_speed_unit;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.tab.TabPersionSpecific;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Cloud;

/**
 * The Me tab of a logged-in user shows the name and the avatar from the cloud; its rows open
 * the speed unit, the pages in assets and About; the profile changes the avatar from the camera
 * and from the gallery, uploads it, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Serves as the login, the avatar file name and the expected user name: the test expects the
     * cloud to name this account by its phone, so both the Me tab and the profile show it.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created anew for every test; lastSmsCode lets logIn read the code the server recorded for a
     * phone.
     */
    private Cloud cloud;
    /**
     * Root that the Cloud serves from; avatars/<phone>.jpg under it is seeded by the test and
     * rewritten by the app's uploads, so polling that file shows when an upload has landed.
     */
    private File cloudDir;

    @Before
    public void startCloud() throws Exception {
        cloudDir = tmp.newFolder("cloud");
        // The address comes from the carcam.cloud.ip system property when it is set, otherwise
        // from the default here; the port is always 80.
        cloud = new Cloud(cloudDir, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        // Stopped after each test so the next test's Cloud can bind the same address and port.
        cloud.stop();
    }

    @Test
    public void meTabShowsTheUserAndTheProfileChangesTheAvatarAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so every screen created afterwards sees the
        // permission as already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cloudAvatar = new File(cloudDir, "avatars/" + PHONE + ".jpg");
        cloudAvatar.getParentFile().mkdirs();
        // Its length is the marker for the download check and for spotting the first upload, which
        // must change that length.
        byte[] first = jpeg(0xff0000ff);
        Files.write(cloudAvatar.toPath(), first);
        // The session is stored before MainActivity is built, so the Me tab comes up for a
        // signed-in user rather than a guest.
        logIn(app);

        ServiceHost.deliver();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // tabRl4 switches to the Me tab, which holds the user header and the list checked below.
        main.findViewById(R.id.tabRl4).performClick();
        File profile = new File(Constant.SDPath.PATH_PROFILE_IMAGE);
        // Polls until the local profile image exists with exactly the seeded file's length,
        // meaning the cloud copy arrived whole.
        ServiceHost.waitFor("the avatar from the cloud", () -> profile.isFile() && profile.length() == first.length);
        TextView name = main.findViewById(R.id.user_name);
        assertEquals(PHONE, name.getText().toString());

        ListView lv = main.findViewById(R.id.lv);
        // Each pair is the screen a row opens and its expected "type" extra, where -1 means the
        // intent carries none; rows 2, 4, 5 and 6 all reuse activity_web for different pages.
        Object[][] rows = {{activity_speed_unit.class, -1}, {activity_web.class, 2}, {activity_about_mehome.class, -1},
                {activity_web.class, 4}, {activity_web.class, 5}, {activity_web.class, 6}};
        // Positions 1 to 6 map to rows[i - 1]; position 0 is never clicked.
        for (int i = 1; i <= rows.length; i++) {
            shadowOf(lv).performItemClick(i);
            // opened consumes the start request, so each pass sees the intent from its own click
            // and not one left over.
            Intent next = opened(main, (Class<?>) rows[i - 1][0]);
            assertEquals(rows[i - 1][1], next.getIntExtra("type", -1));
            // Only the web rows carry the extra; for those the page is loaded to prove that the
            // URL points at something real.
            if (next.hasExtra("type")) {
                activity_web web = Robolectric.buildActivity(activity_web.class, next).setup().get();
                String page = shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
                // Strips the asset URL prefix and opens the asset; a page name with no asset
                // behind it makes open throw and fails the test.
                app.getAssets().open(page.replace("file:///android_asset/", "")).close();
            }
        }

        // The avatar is found through the list, not the activity, because it sits inside the
        // list's views.
        lv.findViewById(R.id.profile_image).performClick();
        // The profile screen is built from the exact intent MainActivity started, so it gets the
        // same extras.
        TabPersionSpecific profileScreen = Robolectric.buildActivity(TabPersionSpecific.class,
                opened(main, TabPersionSpecific.class)).setup().get();
        assertEquals(PHONE, ((TextView) profileScreen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(PHONE, ((TextView) profileScreen.findViewById(R.id.tv_phone)).getText().toString());

        // The camera hands back a bitmap, the gallery a file: each is saved and uploaded.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The size and colour differ from the seeded avatar, so the re-encoded upload is expected
        // to differ in length.
        photo.eraseColor(0xff00ff00);
        Intent camera = pick(profileScreen, R.id.taking_pictures);
        // receiveResult matches the request's intent to its request code and hands the screen the
        // bitmap under "data", the way a camera answer arrives.
        shadowOf(profileScreen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The app encodes the bitmap itself, so its bytes are unknown here; the check is only that
        // the cloud file changed from the seed and matches the local copy in length.
        ServiceHost.waitFor("the camera picture uploaded", () -> cloudAvatar.length() != first.length
                && cloudAvatar.length() == profile.length());
        File picked = tmp.newFile("picked.jpg");
        Files.write(picked.toPath(), jpeg(0xffffff00));
        Intent gallery = pick(profileScreen, R.id.taking_img);
        // The gallery answer is only a file URI in the result's data.
        shadowOf(profileScreen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Read once up front, so both sides are compared against the picked file's exact bytes.
        byte[] expected = Files.readAllBytes(picked.toPath());
        // Byte equality on both sides shows that the picked file is saved locally and uploaded
        // unchanged.
        ServiceHost.waitFor("the gallery picture uploaded", () -> Arrays.equals(expected,
                Files.readAllBytes(cloudAvatar.toPath())) && Arrays.equals(expected, Files.readAllBytes(profile.toPath())));

        ArrayList<View> logout = new ArrayList<>();
        // Located by its visible text, so the label must stay "Log out"; the first match is the
        // one clicked.
        profileScreen.getWindow().getDecorView().findViewsWithText(logout, "Log out", View.FIND_VIEWS_WITH_TEXT);
        logout.get(0).performClick();
        // Logging out closes the profile screen.
        assertTrue(profileScreen.isFinishing());
        PreferencesUtil prefs = new PreferencesUtil(app);
        IUserDataPresenter user = INewBaseFactory.getUserDataPresenter(app);
        // Both stores are checked, because the preferences and the user data presenter each keep
        // their own copy of the session, and logIn filled both.
        assertFalse(prefs.ifUserIsLogined());
        assertNull(prefs.getNickName());
        assertNull(prefs.getImage_url());
        assertFalse(user.ifUserIsLogined());
        assertNull(user.getMehomeUserIconUrl());
        assertFalse("the next user must not get this avatar", profile.exists());
        // Pausing and resuming make the Me tab refresh, and the same name view must then read
        // empty for a guest.
        controller.pause().resume();
        assertEquals("", name.getText().toString());
    }

    /** The screen the activity started last, checked to be of this class. */
    static Intent opened(Activity from, Class<?> screen) {
        // Takes the oldest start request off Robolectric's queue, so two calls in a row return two
        // different intents.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared; the extras are left to the caller.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the picture dialog from the avatar and taps one of its buttons; returns the request. */
    private static Intent pick(TabPersionSpecific screen, int button) {
        // The avatar on the profile screen opens the picture dialog, and the latest dialog is the
        // one it just showed.
        screen.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The request keeps the request code that receiveResult needs to route the answer back to
        // the screen.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Runs whatever the button click posted to the main thread before the caller delivers a
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    private static byte[] jpeg(int color) {
        // An 8x8 image in one colour, compressed at quality 90; callers pass different colours for
        // the seed and for the gallery file.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Signs in with an SMS code at the cloud and keeps what the login screen keeps. */
    private void logIn(Application app) throws Exception {
        // Asks the cloud to send a code; the cloud records it, which lets the next line read it
        // without a phone.
        post("sdcode", "ut=" + PHONE);
        // Logs in using the code the cloud just recorded as pw.
        String reply = post("login", "ut=" + PHONE + "&pt=dynamicpsw&pw=" + cloud.lastSmsCode(PHONE));
        // The reply's data object must carry tel, name, icon and id; getString throws if any of
        // them is missing, which fails the test.
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        PreferencesUtil prefs = new PreferencesUtil(app);
        prefs.setString("userphone", data.getString("tel"));
        prefs.setString("username", data.getString("name"));
        prefs.setString("userhead", data.getString("icon"));
        prefs.setString("userid", data.getString("id"));
        IUserDataPresenter user = INewBaseFactory.getUserDataPresenter(app);
        // The second argument is always the fixed "123"; the name and the phone come from the
        // reply.
        user.saveMehomeUser(data.getString("name"), "123", data.getString("tel"));
        // An icon of zero or one character is treated as no icon and is not saved.
        if (data.getString("icon").length() > 1) {
            user.saveUserIconUrl(data.getString("icon"));
        }
    }

    private static String post(String path, String form) throws Exception {
        // Every call goes to the same host under /user/; the path argument picks the endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL("http://camera.service.example/user/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8; HttpURLConnection throws on an error status, so a
        // refused request fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
