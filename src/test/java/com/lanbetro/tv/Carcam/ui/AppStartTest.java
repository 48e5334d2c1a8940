/*
 * Walks the first launch of a fresh install under native graphics so the final screen can be drawn
 * to a PNG. It checks the application class and its first service, then answers the splash's three
 * permission requests one by one. Advancing time lets the splash start MainActivity and the ad
 * screen. MainActivity is built from the recorded intent, and each tab is clicked in turn while
 * the test checks that exactly one fragment of the expected class is visible.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.service.zzService;
import com.lanbetro.tv.Carcam.ui.share.activity_new_youji;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.tab.TabMedia;
import com.lanbetro.tv.Carcam.ui.tab.TabPersion;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.videolan.libvlc.VLCApplication;

/**
 * The app starts as a new user sees it: the splash asks for its permissions one at a time,
 * moves on to MainActivity after its delay, and the four tabs open on a tap.
 * Run alone (mvn -B test -Dtest=AppStartTest), it is the app's start in its host; the main screen
 * is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashAsksPermissionsThenMainActivityShowsFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric must have created VLCApplication as the application, with its static
        // instance already set.
        assertTrue(app instanceof VLCApplication);
        assertNotNull(VLCApplication.getInstrance());
        // zzService must be running from the application alone, before any activity is built.
        assertTrue(ServiceHost.startedServices().contains(zzService.class.getName()));

        ActivityController<activity_splash> splash = Robolectric.buildActivity(activity_splash.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : asked) {
            // The splash asks for one permission at a time and only asks for the next after an
            // answer, so the latest request must match this loop's order.
            ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
            assertEquals(permission, request.requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            // Robolectric does not answer permission requests itself; this intent carries the
            // names and results in the form the framework uses to deliver a permission result.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
            // The requestPermissions who string routes the result to the activity's permission
            // callback instead of onActivityResult.
            shadowSplash.internalCallDispatchActivityResult("@android:requestPermissions:",
                    request.requestCode, Activity.RESULT_OK, answer);
        }
        // Three seconds of looper time must cover the splash's start delay once every permission
        // is granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The ad screen is started over MainActivity; the most recent start comes first.
        assertEquals(activity_ad.class.getName(), shadowSplash.getNextStartedActivity().getComponent().getClassName());
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // TCPCommService must be started by the splash's hand-off, before MainActivity exists.
        assertTrue(ServiceHost.startedServices().contains(TCPCommService.class.getName()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MeHomeService must appear only once MainActivity is created and the looper has run.
        assertTrue(ServiceHost.startedServices().contains(MeHomeService.class.getName()));
        int[] tabs = {R.id.tabRl1, R.id.tabRl2, R.id.tabRl3, R.id.tabRl4};
        Class<?>[] pages = {TabRecordDevice.class, activity_new_youji.class, TabMedia.class, TabPersion.class};
        // Clicking from the last tab to the first makes every click move away from the previous
        // tab.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], visibleTab(main).getClass());
        }
        saveScreen(main.getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    private static Fragment visibleTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                // A second visible fragment fails the test, so switching tabs must hide the
                // previous page.
                assertEquals("only one tab is shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static void saveScreen(View root, File file) throws Exception {
        // A fixed 480 by 800 layout keeps the saved image the same size whatever display
        // Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
