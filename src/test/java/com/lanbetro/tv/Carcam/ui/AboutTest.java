/*
 * Drives the About screen, reached from the Me tab, against a Cloud server that serves an app
 * package and its version in app.properties. The first test walks every row and accepts an offered
 * update all the way to the installer intent. The second pins the version comparisons, the
 * already-latest toast, a package that no longer matches the MD5 the Cloud gave, and a web page
 * opened by type and url. openAbout and waitForUpdateQuestion hold the steps both tests share.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.BuildConfig;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome_download_hw;
import com.lanbetro.tv.Carcam.ui.about.activity_language_choose;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.Cloud;

/**
 * About, reached from the Me tab: the app version, the official-data and language rows, the
 * firmware row, and the app update from the cloud, downloaded, checked and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;
    /**
     * The package the Cloud serves; the tests compare it or rewrite it.
     */
    private File apk;

    @Before
    public void startCloud() throws Exception {
        File dir = tmp.newFolder("cloud");
        apk = new File(dir, "app/Carcam.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "a newer app".getBytes());
        cloud = new Cloud(dir, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aboutShowsItsRowsAndInstallsANewerApp() throws Exception {
        // Set before About opens; the test expects this version to be offered.
        serverAppVersion("2.5.0001");
        activity_about_mehome about = openAbout();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_app_ver)).getText().toString());

        ListView official = about.findViewById(R.id.lv_offical_data);
        // Rows 0, 1 and 2 of the official list open activity_web with types 3, 0 and 1.
        int[] types = {3, 0, 1};
        for (int i = 0; i < types.length; i++) {
            shadowOf(official).performItemClick(i);
            // MeTabTest.opened gives back an Intent, read here for its type extra.
            assertEquals(types[i], MeTabTest.opened(about, activity_web.class).getIntExtra("type", -1));
        }
        shadowOf((ListView) about.findViewById(R.id.lv_language)).performItemClick(0);
        // The language screen is built from that intent, so it must start without failing.
        Robolectric.buildActivity(activity_language_choose.class, MeTabTest.opened(about, activity_language_choose.class)).setup();
        ListView version = about.findViewById(R.id.lv_version);
        shadowOf(version).performItemClick(1);
        // Row 1 of the version list leads to the firmware download screen.
        MeTabTest.opened(about, activity_about_mehome_download_hw.class);

        shadowOf(version).performItemClick(0);
        Dialog ask = waitForUpdateQuestion();
        // dialog_btn_1 accepts the update; the installer comes only after the download, hence the
        // wait.
        ask.findViewById(R.id.dialog_btn_1).performClick();
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity hands
        // out each intent only once.
        ServiceHost.waitFor("the installer", () -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        // Action, type and path are joined into one string so that a failure shows all three.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive " + Constant.SDPath.DOWNLOAD_APP_PATH,
                install[0].getAction() + " " + install[0].getType() + " " + install[0].getData().getPath());
        // The downloaded file must hold exactly the bytes that were served.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(Constant.SDPath.DOWNLOAD_APP_PATH).toPath()));
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionAndInstalledOnlyWithItsMd5() throws Exception {
        // The app's version against the cloud's; the firmware package's dotted one against the recorder's.
        assertTrue(StringUtil.compareAppVersion("2.4.0110", "2.4.0111"));
        assertTrue(StringUtil.compareAppVersion("2.4.0110", "2.5"));
        assertFalse(StringUtil.compareAppVersion("2.4.0110", "2.4.0110"));
        assertFalse(StringUtil.compareAppVersion("2.4.0110", "2.4.0109") || StringUtil.compareAppVersion("2.4.0110", "2.4"));
        assertTrue(UpdateUtils.newcheckIfUserShouldUpdate("1.2.7.0", "1260"));
        assertFalse(UpdateUtils.newcheckIfUserShouldUpdate("1.2.6.0", "1260") || UpdateUtils.newcheckIfUserShouldUpdate("1.2.5.0", "1260"));

        // The Cloud offers the app's own version, so no update is due.
        serverAppVersion(BuildConfig.VERSION_NAME);
        activity_about_mehome about = openAbout();
        ListView version = about.findViewById(R.id.lv_version);
        shadowOf(version).performItemClick(0);
        String latest = about.getString(R.string.AppAlreadyLastest);
        ServiceHost.waitFor("the app is the latest", () -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // The package changes after the cloud gave its MD5: it is downloaded but not installed.
        serverAppVersion("2.5.0001");
        shadowOf(version).performItemClick(0);
        Dialog ask = waitForUpdateQuestion();
        // The download fetches these new bytes, and they no longer match.
        Files.write(apk.toPath(), "another package".getBytes());
        ask.findViewById(R.id.dialog_btn_1).performClick();
        // Any toast other than the already-latest one marks the end of the failed download.
        ServiceHost.waitFor("the download to fail", () -> !latest.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(about).getNextStartedActivity());

        // A page link passed with type 3 (the ad, the square banner) is loaded.
        Intent link = new Intent(about, activity_web.class).putExtra("type", 3).putExtra("url", "http://media.example/page.html");
        activity_web web = Robolectric.buildActivity(activity_web.class, link).setup().get();
        // The url extra is loaded into the page's WebView exactly as given.
        assertEquals("http://media.example/page.html", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    private void serverAppVersion(String appver) throws Exception {
        // The Cloud offers the version named in this file, which sits next to the package.
        Files.write(new File(apk.getParentFile(), "app.properties").toPath(), ("appver=" + appver).getBytes());
    }

    /** Starts the app and goes to About through the Me tab. */
    private static activity_about_mehome openAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the recorder link keeps once a recorder was connected.
        app.getSharedPreferences("zzService", Context.MODE_PRIVATE).edit().putString("md", "MC1").commit();
        // Runs before MainActivity starts, so that TCPCommService exists to bind.
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabRl4 opens the Me tab, whose list needs a looper run before it can be clicked.
        main.findViewById(R.id.tabRl4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 of the Me list opens About.
        shadowOf((ListView) main.findViewById(R.id.lv)).performItemClick(3);
        Intent next = MeTabTest.opened(main, activity_about_mehome.class);
        // About is built from the intent MainActivity sent, extras included.
        return Robolectric.buildActivity(activity_about_mehome.class, next).setup().get();
    }

    private static Dialog waitForUpdateQuestion() throws Exception {
        // The update question is an ErrorDialog; being the latest dialog is not enough, because it
        // must also be showing.
        ServiceHost.waitFor("the update question", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
