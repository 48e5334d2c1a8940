/*
 * Checks the ad cycle across two app starts, using a Cloud that serves a folder with one picture
 * and a properties file naming the ad's link. On the first start the picture must be downloaded
 * and saved byte for byte at the app's ad-image path. On the second start, tapping the shown image
 * must open activity_web with the link. The start helper builds the splash's two recorded intents
 * by hand, in a fixed order, because Robolectric records activity starts without running them.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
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
import java.time.Duration;

import standin.Cloud;

/**
 * After the splash the ad screen shows for a moment and then makes MainActivity fetch the
 * cloud's ad (app/start) and download its picture; on the next start the ad screen shows that
 * picture and a tap opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Small fixed content that the saved picture must match exactly.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7, (byte) 0xFF, (byte) 0xD9};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;

    @Before
    public void startCloud() throws Exception {
        File files = tmp.newFolder("cloud");
        new File(files, "ad").mkdirs();
        Files.write(new File(files, "ad/spring.jpg").toPath(), PICTURE);
        // The link written here is the exact string later expected in activity_web's url extra.
        Files.write(new File(files, "ad/ad.properties").toPath(), "link=http://media.example/spring.html\n".getBytes());
        // The Cloud's address can be moved with the carcam.cloud.ip system property and otherwise
        // falls back to 127.0.0.2.
        cloud = new Cloud(files, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void adIsFetchedAfterTheSplashAndShownOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceHost.deliver();
        activity_ad ad = start(app);
        // Advancing three seconds of main-looper time must be enough for the ad screen's display
        // delay to pass and for the screen to finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, ad.isFinishing());
        File picture = new File(Constant.SDPath.PATH_AD_IMAGE);
        // The picture comes in on a background download, so its existence is polled before its
        // bytes are compared.
        ServiceHost.waitFor("the ad picture", picture::exists);
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));

        // The second start runs with the picture already on disk, so this time the ad screen has
        // an image to tap.
        ad = start(app);
        ad.findViewById(R.id.adimg).performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(activity_web.class.getName(), web.getComponent().getClassName());
        assertEquals("http://media.example/spring.html", web.getStringExtra("url"));
    }

    /** Opens the app: the splash, then MainActivity with the ad screen over it. */
    private static activity_ad start(Application app) throws Exception {
        activity_splash splash = Robolectric.buildActivity(activity_splash.class).setup().get();
        ServiceHost.waitFor("the splash to end", () -> {
            // The splash's delay only passes as fake time advances, so each poll moves the main
            // looper 500 ms before asking whether the splash has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        // Recorded starts are read back newest first, so the ad intent is taken before
        // MainActivity's even though MainActivity was started earlier.
        Intent ad = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(activity_ad.class.getName(), ad.getComponent().getClassName());
        // MainActivity is built but not kept; building it is what lets the first start fetch the
        // ad.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        return Robolectric.buildActivity(activity_ad.class, ad).setup().get();
    }
}
