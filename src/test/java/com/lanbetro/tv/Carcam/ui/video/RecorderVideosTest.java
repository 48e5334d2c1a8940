/*
 * Fills the recorder's card with videos in four folders, a thumbnail and a GPS file, connects, and
 * checks each grid of VideoBrowseActivity. It selects the loop, exception and parking videos,
 * removes the parking one from the card, and leaves with backArrow. The loop and exception files
 * must then be downloaded with their cover copied, both deleted on the card, and both lists
 * reloaded empty. A new rear video must appear after a simulated pull to refresh. Finally the GPS
 * file must have become a trip and the Album tab must list the downloads.
 */
package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.Recorder;

/**
 * The recorder's videos by list (loop, event, exception, parking, and the rear camera page
 * when the recorder has one, 0xB001); several selected and downloaded into their folders, each
 * then deleted on the recorder (one gone from the card meanwhile is neither stored nor deleted);
 * pull to refresh; the recorder's GPS file stored as a trip; the Album tab shows the downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderVideosTest {

    @Rule
    public RecorderCard card = new RecorderCard();

    @Test
    public void listsDownloadDeleteTripsAndAlbum() throws Exception {
        // The grid counts below show how names are sorted. Of the two NORMAL files, 60P is the
        // parking one. Of the EVENT files, 10A is the exception video and 10G the related one,
        // which is still on the card at the end.
        byte[] loop = card.put(Recorder.NORMAL, "20240101120000_60.MP4");
        card.put(Recorder.NORMAL, "20240101130000_60P.MP4");
        card.put(Recorder.EVENT, "20240101121000_10G.MP4");
        byte[] exception = card.put(Recorder.EVENT, "20240101122000_10A.MP4");
        card.put(Recorder.BACK, "20240101120000_60.MP4");
        byte[] cover = card.put(Recorder.THUMB, "20240101120000_60.JPG");
        // 62 lines one second apart after a "#" line, more than the 60 points that GpsRulesTest
        // shows a segment must exceed to become a trip.
        StringBuilder gps = new StringBuilder("#\n");
        for (int s = 0; s < 62; s++) {
            gps.append(String.format("202401011201%02d,2232.%04d,N,11356.5678,E,0%n", s, 1000 + s));
        }
        // Named after its first timestamp.
        Files.write(card.file(Recorder.GPS, "20240101120100.TXT").toPath(), gps.toString().getBytes());

        MainActivity main = card.connect();
        main.findViewById(R.id.tabRl3).performClick();
        VideoBrowseActivity browse = Robolectric.buildActivity(VideoBrowseActivity.class,
                new Intent(main, VideoBrowseActivity.class)).setup().get();
        GridView loopGrid = browse.findViewById(R.id.gv_loop);
        ServiceHost.waitFor("the loop list", () -> loopGrid.getCount() == 1);
        GridView relateGrid = browse.findViewById(R.id.gv_relate);
        assertEquals(1, relateGrid.getCount());
        browse.findViewById(R.id.container_navi_exception).performClick();
        GridView exceptionGrid = browse.findViewById(R.id.gv_exception);
        ServiceHost.waitFor("the exception list", () -> exceptionGrid.getCount() == 1);
        GridView parkingGrid = browse.findViewById(R.id.gv_monitoring);
        assertEquals(1, parkingGrid.getCount());
        View rearTab = browse.findViewById(R.id.container_navi_secondCamera);
        ServiceHost.waitFor("the rear camera tab", () -> rearTab.getVisibility() == View.VISIBLE);
        rearTab.performClick();
        // The rear page's grid is looked up only once it exists, since the page appears only after
        // its tab is clicked.
        ServiceHost.waitFor("the rear camera page", () -> browse.findViewById(R.id.gv_secondary_camera) != null);
        GridView rear = browse.findViewById(R.id.gv_secondary_camera);
        View noRearVideo = browse.findViewById(R.id.gv_secondary_no_tip);
        ServiceHost.waitFor("the rear video", () -> rear.getChildCount() == 1 && noRearVideo.getVisibility() == View.GONE);

        // After share_container, clicking an item selects it instead of opening it, as the
        // downloads that follow show.
        browse.findViewById(R.id.share_container).performClick();
        browse.findViewById(R.id.container_navi_loop).performClick();
        loopGrid.performItemClick(null, 0, 0);
        browse.findViewById(R.id.container_navi_exception).performClick();
        exceptionGrid.performItemClick(null, 0, 0);
        browse.findViewById(R.id.container_navi_monitoring).performClick();
        parkingGrid.performItemClick(null, 0, 0);
        // Deleted after it was selected but before the downloads start, so it must be neither
        // stored in the parking folder nor deleted on the card.
        card.file(Recorder.NORMAL, "20240101130000_60P.MP4").delete();
        // Leaving the selection with backArrow is what starts the downloads and deletes.
        browse.findViewById(R.id.backArrow).performClick();

        File loopFile = new File(Constant.z_constant.Mp4_New_Loop_path, "20240101120000_60.MP4");
        File exceptionFile = new File(Constant.z_constant.Mp4_New_Exception_path, "20240101122000_10A.MP4");
        ServiceHost.waitFor("the downloads", () -> loopFile.exists() && exceptionFile.exists());
        assertArrayEquals(loop, Files.readAllBytes(loopFile.toPath()));
        assertArrayEquals(exception, Files.readAllBytes(exceptionFile.toPath()));
        // The cover is stored under the video's name without its extension.
        assertArrayEquals(cover, Files.readAllBytes(
                new File(Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER, "20240101120000_60").toPath()));
        ServiceHost.waitFor("the deletes on the recorder", () -> !card.file(Recorder.NORMAL, loopFile.getName()).exists()
                && !card.file(Recorder.EVENT, exceptionFile.getName()).exists());
        // Both lists are reloaded after the deletes and come back empty; the related list keeps
        // its one video.
        ServiceHost.waitFor("the lists again", () -> loopGrid.getCount() == 0 && exceptionGrid.getCount() == 0);
        assertEquals(1, relateGrid.getCount());
        assertTrue(card.file(Recorder.EVENT, "20240101121000_10G.MP4").exists());
        assertEquals(0, new File(Constant.z_constant.Mp4_New_Monitor_path).list().length);
        // Command 0x8005 must appear in the recorder's log exactly once.
        assertEquals(1, card.recorder.commands().stream().filter(c -> c == 0x8005).count());

        card.put(Recorder.BACK, "20240101130000_60.MP4");
        browse.findViewById(R.id.container_navi_secondCamera).performClick();
        View pull = browse.findViewById(R.id.XrefreshSecondaryCamera);
        // All events share one timestamp t. y runs 10, 30, ..., 990, giving ACTION_DOWN at 10,
        // moves up to 970 and ACTION_UP at 990: a drag of 980 pixels straight down at x 100.
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 1000; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN
                    : y < 990 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        }
        TextView hint = pull.findViewById(R.id.xrefreshview_header_hint_textview);
        // Right after the touch ends, the header shows the loading text; the new list and the
        // loaded text follow asynchronously.
        assertEquals(browse.getString(R.string.xrefreshview_header_hint_loading), hint.getText().toString());
        ServiceHost.waitFor("the new rear list", () -> rear.getChildCount() == 2);
        ServiceHost.waitFor("the refresh to end",
                () -> browse.getString(R.string.xrefreshview_header_hint_loaded).contentEquals(hint.getText()));

        // A new helper over the same database sees the trip stored from the recorder's GPS file.
        NotesDataHelper trips = new NotesDataHelper(main);
        ServiceHost.waitFor("the trip", () -> trips.getData().size() == 1);
        ListView albumVideos = main.findViewById(R.id.lv_localVideo);
        ServiceHost.waitFor("the album to show the downloads", () -> albumVideos.getAdapter().getCount() > 0);
    }
}
