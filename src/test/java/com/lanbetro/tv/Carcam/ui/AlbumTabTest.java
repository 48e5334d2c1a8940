/*
 * Runs the Album tab end to end against a Recorder whose PHOTO folder holds 200 small images dated
 * 14 Dec, while the phone already has one image and one loop video from 12 Dec. The test joins the
 * recorder, waits for its model, opens the tab and pulls to refresh. It stops the sync partway and
 * waits for the recorder's day to appear. It then taps into the gallery and the player. Finally it
 * selects the fetched day and the video, deletes them, and checks the files, database rows and
 * media-store entries are all gone.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.tab.TabMedia;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoLocalActivity;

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
import java.util.List;
import java.util.stream.Collectors;

import standin.Recorder;

/**
 * The Album tab shows the phone's images and videos by day; a pull fetches the recorder's new
 * images with progress until Stop; a tap opens the gallery or the player; select and delete
 * removes the files, their rows and their media-store entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {

    /**
     * More images than a sync gets through before Stop, so the fetched count should fall strictly
     * between 0 and 200.
     */
    private static final int ON_RECORDER = 200;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;

    @Before
    public void startRecorder() throws Exception {
        File sd = tmp.newFolder("sd");
        new File(sd, Recorder.PHOTO).mkdirs();
        for (int i = 0; i < ON_RECORDER; i++) {
            // %04d on 0 to 199 gives names 20261214_100000 through 20261214_100199, all on one
            // day, so the fetched images form a single day row.
            Files.write(new File(sd, String.format("PHOTO/20261214_10%04d.JPG", i)).toPath(), new byte[2048]);
        }
        recorder = new Recorder(sd, RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    @Test
    public void pullFetchesUntilStopTapsOpenAndDeleteRemovesMedia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both phone files are dated 12 Dec, so before the sync each list shows exactly one day.
        File image = write(Constant.z_constant.Image_New_sd_path, "20261212_090000.JPG");
        File video = write(Constant.z_constant.Mp4_New_Loop_path, "20261212093000_60.MP4");
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecorderWifi.join("M-CARCAM");
        // The model string is filled in only after the recorder answers over TCP, so waiting for
        // it ensures the pull runs on a live link.
        ServiceHost.waitFor("the model", () -> "MC1".equals(TCPCommService.ProductModel));
        main.findViewById(R.id.tabRl3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabMedia).findFirst().get().getView();
        ListView images = tab.findViewById(R.id.lv_localImage);
        ListView videos = tab.findViewById(R.id.lv_localVideo);
        // The adapters count days, not files, so one row each means both phone files were found
        // and grouped.
        ServiceHost.waitFor("one day of each", () -> images.getAdapter().getCount() == 1 && videos.getAdapter().getCount() == 1);

        pull(tab.findViewById(R.id.xrefreshview));
        TextView progress = tab.findViewById(R.id.tv_progress_tabalbum);
        // A downloading message proves the sync is under way before Stop is tapped; returning to
        // the auto_sync text marks its end.
        ServiceHost.waitFor("the progress", () -> progress.getText().toString().startsWith(app.getString(R.string.downloading_image)));
        tab.findViewById(R.id.container_iv_stop).performClick();
        ServiceHost.waitFor("the sync to end", () -> progress.getText().toString().equals(app.getString(R.string.auto_sync)));
        // The phone already held one JPG, so subtracting one leaves only what the sync brought in.
        int fetched = jpgs().size() - 1;
        assertTrue("fetched " + fetched, fetched > 0 && fetched < ON_RECORDER);
        // Row 0 is now the recorder's newer day; a laid-out child is needed because grid reads
        // that row's view.
        ServiceHost.waitFor("the recorder's day", () -> images.getAdapter().getCount() == 2 && images.getChildCount() > 0);

        // Tapping the first image of the newest day must open the gallery; the only video day then
        // opens the player with the file's path.
        grid(images, 0).performItemClick(grid(images, 0).getChildAt(0), 0, 0);
        assertEquals(activity_album_gallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        grid(videos, 0).performItemClick(grid(videos, 0).getChildAt(0), 0, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(IjkVideoLocalActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("videourl"));

        tab.findViewById(R.id.share_container).performClick();
        ServiceHost.waitFor("the select buttons", () -> images.getChildAt(0).findViewById(R.id.muti_select).isShown());
        // Row 0's select button marks the whole fetched day; in select mode the later video tap
        // marks the video rather than playing it.
        images.getChildAt(0).findViewById(R.id.muti_select).performClick();
        grid(videos, 0).performItemClick(grid(videos, 0).getChildAt(0), 0, 0);
        tab.findViewById(R.id.back).performClick();
        // After back, the image list must drop to the phone's 12 Dec day and the video list must
        // be empty.
        ServiceHost.waitFor("the album to drop them", () -> images.getAdapter().getCount() == 1 && videos.getAdapter().getCount() == 0);
        // The first name on the recorder stands for the fetched images in the database and
        // media-store checks.
        File fetchedImage = new File(Constant.z_constant.Image_New_sd_path, "20261214_100000.JPG");
        assertEquals(List.of(image.getName()), jpgs());
        assertFalse(video.exists());
        AlbumMatchingDataHelper db = new AlbumMatchingDataHelper(app);
        assertFalse(db.ImageExistOnDatabase(fetchedImage.getPath()));
        assertFalse(db.ExceptionVideosExistOnDatabase(video.getPath(), "cTable"));
        // Each media-store delete is turned into its URI plus first selection argument, the file
        // path, so both removed files must appear against the external Files URI.
        List<String> unlisted = shadowOf(app.getContentResolver()).getDeleteStatements().stream()
                .map(d -> d.getUri() + " " + d.getSelectionArgs()[0]).collect(Collectors.toList());
        Uri media = MediaStore.Files.getContentUri("external");
        assertTrue(unlisted.contains(media + " " + fetchedImage) && unlisted.contains(media + " " + video));
        RecorderWifi.leave();
        ServiceHost.waitFor("the link to drop", () -> !recorder.clientConnected());
    }

    private static File write(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    private static List<String> jpgs() {
        return java.util.Arrays.stream(new File(Constant.z_constant.Image_New_sd_path).list())
                .filter(n -> n.endsWith(".JPG")).collect(Collectors.toList());
    }

    private static GridView grid(ListView days, int row) {
        return days.getChildAt(row).findViewById(R.id.gv_local_images);
    }

    /** A finger pulls the list down well past the header and lets go. */
    private static void pull(View view) {
        // All events share one down time and are spaced 20 ms apart.
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 100 to 400, a 300-pixel pull, and lifts where it stopped.
        int[] ys = {100, 150, 250, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
