/*
 * Serves six small PNG files through a Cloud that is started before each test and stopped after
 * it, then starts MainActivity and checks what the Device tab makes of that server. The test waits
 * until the X9 icon and help image appear under CONFIG_ICONPATH and the device pager has two
 * pages, then checks the icon's bytes and the GetHwList preference. It then clicks help on the
 * second page and builds the Connect_Guid_Activity this starts from the captured intent. Finally
 * the server must see /sys/hwlist a second time.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.guide.Connect_Guid_Activity;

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

import standin.Cloud;

/**
 * The Device tab, offline, shows a pager of the cloud's models (sys/hwlist) with their icons
 * and help images downloaded, and the help link opens the connection guide on the chosen model.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Cloud cloud;

    @Before
    public void startCloud() throws Exception {
        // Each file's content is its own base name, so reading X9.png back as "X9" proves the icon
        // was copied from this folder.
        File files = tmp.newFolder("cloud");
        new File(files, "models").mkdirs();
        for (String name : new String[] {"MC3", "MC3_cn", "MC3_en", "X9", "X9_cn", "X9_en"}) {
            Files.write(new File(files, "models/" + name + ".png").toPath(), name.getBytes());
        }
        // Port 80 is fixed; only the address can be moved, through the carcam.cloud.ip system
        // property.
        cloud = new Cloud(files, System.getProperty("carcam.cloud.ip", "127.0.0.2"), 80);
        cloud.start();
    }

    @After
    public void stopCloud() {
        // Runs in @After, so the server is stopped even when an assertion fails, and the next test
        // can start its own on the same address and port.
        cloud.stop();
    }

    @Test
    public void cloudModelsReplaceTheBuiltInOnesAndTheGuideOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so it is already held by the time MainActivity is
        // created and the icons are written under CONFIG_ICONPATH.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.viewpager_device);
        File icon = new File(Constant.CarRecordContant.CONFIG_ICONPATH, "X9.png");
        File help = new File(Constant.CarRecordContant.CONFIG_ICONPATH, "X9_en.png");
        // The three conditions are polled together because the files and the pager's page count
        // can become true in either order; two pages instead of the built-in set show that the
        // server's list took over.
        ServiceHost.waitFor("the model icons and help images", () -> icon.exists() && help.exists()
                && pages.getAdapter().getCount() == 2);
        assertEquals("X9", new String(Files.readAllBytes(icon.toPath())));
        assertEquals(View.VISIBLE, pages.getVisibility());
        // The raw list is also kept in preferences under GetHwList and must name X9.
        assertTrue(new PreferencesUtil(app).getString("GetHwList", "").contains("X9"));

        // Selecting page 1 before the click is what makes the guide's intent carry currentIndex 1.
        pages.setCurrentItem(1);
        main.findViewById(R.id.help_parent).performClick();
        ServiceHost.waitFor("the guide", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Connect_Guid_Activity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records started activities, so the guide is built from the captured
        // intent to receive the same extras.
        Connect_Guid_Activity guide = Robolectric.buildActivity(Connect_Guid_Activity.class, opened).setup().get();
        assertEquals(1, opened.getIntExtra("currentIndex", -1));
        Spinner models = guide.findViewById(R.id.spinner1);
        // Even with currentIndex 1, the guide's spinner is expected to select MC3.
        assertEquals("MC3", ((DeviceInfo) models.getSelectedItem()).get_name());
        // The guide asks the service for the cloud's list again.
        ServiceHost.waitFor("the guide's model list", () -> cloud.requests().stream().filter("/sys/hwlist"::equals).count() == 2);
    }
}
