/*
 * Extends TemporaryFolder into a JUnit rule that also runs a Recorder over the folder's "sd"
 * subfolder at RecorderWifi.RECORDER_IP, port 80. before creates the temporary root and then
 * starts the recorder; after stops the recorder and then deletes the folder. file and put use the
 * same sd/folder/name layout the recorder is given. connect starts the app on the recorder's
 * Wi-Fi.
 */
package com.lanbetro.tv.Carcam.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Recorder;

/** The recorder stand-in on a card of its own, and the app started and linked to it. */
public class RecorderCard extends TemporaryFolder {
    /**
     * Package-private, so tests can read its commands and settings.
     */
    Recorder recorder;

    @Override
    protected void before() throws Throwable {
        // Must run first: newFolder needs the root that super.before creates.
        super.before();
        recorder = new Recorder(newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @Override
    protected void after() {
        // Stopped before super.after deletes the card, so the server is no longer serving those
        // files.
        recorder.stop();
        super.after();
    }

    File file(String folder, String name) {
        return new File(getRoot(), "sd/" + folder + "/" + name);
    }

    /** Puts a small file on the card; its bytes are its path. */
    byte[] put(String folder, String name) throws Exception {
        // For example, put(folder, "a.MP4") writes the text folder/a.MP4; this is unique for each
        // file, so a downloaded copy can be matched to its source.
        byte[] bytes = (folder + "/" + name).getBytes();
        Files.write(file(folder, name).toPath(), bytes);
        return bytes;
    }

    /** Starts the app on the recorder's Wi-Fi and waits for the link. */
    MainActivity connect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecorderWifi.join("M-CARCAM");
        // Polls the static TCPCommService.ProductModel until the link reports MC1.
        ServiceHost.waitFor("the model", () -> "MC1".equals(TCPCommService.ProductModel));
        return main;
    }
}
