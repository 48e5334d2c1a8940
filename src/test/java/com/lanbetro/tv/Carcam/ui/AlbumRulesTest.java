/*
 * Checks the helpers the Album tab and gallery depend on, mostly without the full UI. The grouping
 * test feeds MachineBitmap lists built by beans into the two sequenceMediaList sorters. It reads
 * the result back through shown, which prints separators as their date and items as their paths.
 * The database test covers AlbumMatchingDataHelper's image rows and its separate record of
 * downloaded names. The download test counts EventBus progress notes while thread_only_image pulls
 * one file from a live Recorder.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.net.task.thread_only_image;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.tab.TabMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;
import org.videolan.libvlc.VLCApplication;
import standin.Recorder;

/** Rules the Album tab and the gallery rest on: days from names, the album database, downloads. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric's application serves as the helpers' context; the gallery test also casts it to
     * VLCApplication to seed the shared image list.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Days read off the names the app writes; a frame capture of the day before sorts under its own day. */
    @Test
    public void imagesAndVideosAreGroupedByDayNewestFirst() {
        // Three name forms give the same day: a letter prefix before date and time, a second
        // letter prefix, and a 14-digit stamp followed by a suffix before .MP4.
        for (String name : new String[]{"G20261214_101500.JPG", "V20261214_101500.JPG", "20261214101500_60.MP4"}) {
            assertEquals(name, "Dec 14, 2026", AlbumUtils.turnPathToMonthDayOnly(app, "/sd/" + name));
        }
        // A name with no digits yields null rather than a guessed day, so callers must handle a
        // path with no date.
        assertNull(AlbumUtils.turnPathToMonthDayOnly(app, "/sd/IMG.JPG"));
        // The capture name is built with the app's own DateUtil for 13 Dec 2026 at 09:00;
        // GregorianCalendar months count from zero, so 11 is December.
        String capture = "/sd/CAPTURE" + DateUtil.getPhotoTime("" + new GregorianCalendar(2026, 11, 13, 9, 0).getTimeInMillis()) + ".JPG";
        List<MachineBitmap> images = beans("/sd/20261212_080000.JPG", capture, "/sd/A20261214_101500.JPG");
        // TabMedia's sorter puts a separator before each day and orders days newest first, giving
        // 14, 13, 12, each followed by its one image; the A prefix does not change the day.
        TabMedia.sequenceMediaList(images, app);
        assertEquals(Arrays.asList("Dec 14, 2026", "/sd/A20261214_101500.JPG", "Dec 13, 2026", capture,
                "Dec 12, 2026", "/sd/20261212_080000.JPG"), shown(images));
        List<MachineBitmap> videos = beans("/sd/20261213235959_30.MP4", "/sd/20261214080000_60.MP4", "/sd/20261214101500_60.MP4");
        // In SomeUtils' sorter, 10:15:00 comes before 08:00:00 within 14 Dec, and 23:59:59 on the
        // 13th stays under the 13th instead of rolling over into the 14th.
        SomeUtils.sequenceMediaList(videos, app);
        assertEquals(Arrays.asList("Dec 14, 2026", "/sd/20261214101500_60.MP4", "/sd/20261214080000_60.MP4",
                "Dec 13, 2026", "/sd/20261213235959_30.MP4"), shown(videos));
    }

    @Test
    public void albumDatabaseListsExistingImagesAndKeepsDownloadedNames() throws Exception {
        AlbumMatchingDataHelper db = new AlbumMatchingDataHelper(app);
        File image = tmp.newFile("20261214_101500.JPG");
        db.insertOneImage(image.getPath(), StringUtil.getDateFromImagePath(image.getName()));
        // This row points at a path that does not exist, so the listing on the next line must skip
        // it and return only the real file.
        db.insertOneImage("/gone/20261214_090000.JPG", "20261214_090000");
        assertEquals(Arrays.asList(image.getPath()), shown(db.extractImageDataFromDatabase()));
        // The name is recorded before the row is deleted; the record is kept by name, not by path,
        // and outlives the row.
        db.recordImageDownloaded(image.getName());
        db.deleteImageBean(image.getPath());
        assertFalse(db.ImageExistOnDatabase(image.getPath()));
        assertTrue(db.ImageExistOnRecord(image.getName()));
        // Only names passed to recordImageDownloaded count; the missing file's name was inserted
        // as a row but never recorded.
        assertFalse(db.ImageExistOnRecord("20261214_090000.JPG"));
    }

    /** Deleting all of a day's images in the Album tab leaves that day's separator next to the next one. */
    @Test
    public void galleryDropsEveryDaySeparator() {
        List<MachineBitmap> list = beans("", "", "/sd/20261213_080000.JPG");
        list.get(0).setIfDataSepater(true);
        list.get(1).setIfDataSepater(true);
        ((VLCApplication) app).setImageList(list);
        ((VLCApplication) app).setGallery_default_bean(list.get(2));
        // The gallery reads its list and starting bean from VLCApplication, so both must be set
        // before the activity is built.
        activity_album_gallery gallery = Robolectric.buildActivity(activity_album_gallery.class).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewpager_gallery)).getAdapter().getCount());
    }

    /** Progress counts against the image's Content-Length, whatever case the JVM gives header names. */
    @Test
    public void downloadProgressRunsToTheImageLength() throws Exception {
        File sd = tmp.newFolder("sd");
        // Its size, 12000, is the sum every progress event must report.
        byte[] jpeg = new byte[12000];
        new File(sd, Recorder.PHOTO).mkdirs();
        Files.write(new File(sd, "PHOTO/20261214_101500.JPG").toPath(), jpeg);
        Recorder recorder = new Recorder(sd, RecorderWifi.RECORDER_IP, 80);
        recorder.start();
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        NewFirmwareImagejson listed = new NewFirmwareImagejson();
        listed.setJpgfolder(Recorder.PHOTO);
        listed.setFileName("20261214_101500.JPG");
        // The thread gets its own copy of the one-entry list and must write the file under
        // Image_New_sd_path.
        Thread download = new thread_only_image(new ArrayList<>(Arrays.asList(listed)), new AlbumMatchingDataHelper(app), app);
        download.start();
        // join gives up after ten seconds, and the recorder is stopped either way, so a stuck
        // download shows up as failed assertions rather than a hang.
        download.join(10000);
        recorder.stop();
        // distinct collapses repeats, so the check passes whether one or many events arrived, as
        // long as each reported 12000; no events at all leaves an empty list and fails.
        assertEquals(Arrays.asList(12000), progress.sums.stream().distinct().collect(Collectors.toList()));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(Constant.z_constant.Image_New_sd_path, "20261214_101500.JPG").toPath()));
    }

    /**
     * Subscriber on the default EventBus; events may arrive on the download thread, so sums is a
     * CopyOnWriteArrayList the test thread can read while it grows.
     */
    public static class Progress {
        final List<Integer> sums = new CopyOnWriteArrayList<>();

        public void onEvent(NoteAlbum note) {
            // Only notes tagged update_one_time carry progress; every other tag is ignored.
            if (note.getTag().equals("update_one_time")) {
                sums.add(note.getSum());
            }
        }
    }

    /**
     * Each bean gets only a path, so none is a separator unless the caller marks it.
     */
    private static List<MachineBitmap> beans(String... paths) {
        List<MachineBitmap> list = new ArrayList<>();
        for (String path : paths) {
            MachineBitmap bean = new MachineBitmap();
            bean.setFilePath(path);
            list.add(bean);
        }
        return list;
    }

    private static List<String> shown(List<MachineBitmap> list) {
        // Separators print their date and items their path, so one string list captures both order
        // and grouping.
        return list.stream().map(b -> b.isIfDataSepater() ? b.getDataSepaterDate() : b.getFilePath()).collect(Collectors.toList());
    }
}
