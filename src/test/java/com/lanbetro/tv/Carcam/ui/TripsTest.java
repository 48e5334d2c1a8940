/*
 * Exercises the Trips tab against a local recorder server. A GPS day file is written into the
 * recorder's sd folder, and a photo stamped inside the trip is registered in the album database
 * before MainActivity opens. After the test joins the recorder's network, a touch pull makes the
 * tab download the file, build one trip from the long run of points and drop the short run. The
 * test checks the list row and the tab totals, opens the detail screen to check its table, chart
 * and photo grid, then deletes the trip and leaves the network. Every point comes from line, so
 * all expected numbers follow from it.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_gpuimage_filter_len;
import com.lanbetro.tv.Carcam.ui.share.activity_new_youji;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.trace.activity_detailed_trace;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.Recorder;

/**
 * A pull on the Trips tab downloads the recorder's GPS files and lists the trip with its
 * totals (miles, the setting's default); the trip opens its detail with the table, the chart and
 * the trip's photo, which opens the filter screen; a swipe-delete removes the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Serves the sd folder at the recorder address the app connects to, on port 80.
     */
    private Recorder recorder;
    /**
     * The recorder's card; the day file is read from GPS/ under it.
     */
    private File sd;

    @Before
    public void startRecorder() throws Exception {
        sd = tmp.newFolder("sd");
        recorder = new Recorder(sd, RecorderWifi.RECORDER_IP, 80);
        recorder.start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /** A GPS line as the recorder writes it, one a second from 10:00: 0.01' north each (36 knots), 0.5 m up. */
    static String line(int second) {
        // For example, line(600) gives 20261214101000,3156.0000,N,11720.0000,E,36.0,400.0: hour
        // 10, minute 10, latitude 3150 + 6.00 and altitude 100 + 300. Each second adds 0.01 minute
        // of latitude, one hundredth of a nautical mile or about 18.52 m, which is 36 knots or
        // about 66.67 km/h.
        return String.format(Locale.ROOT, "20261214%02d%02d%02d,%.4f,N,11720.0000,E,36.0,%.1f",
                10 + second / 3600, second / 60 % 60, second % 60, 3150 + second * 0.01, 100 + second * 0.5);
    }

    @Test
    public void pullDownloadsTheTripWhichOpensItsDetailAndIsDeleted() throws Exception {
        StringBuilder gps = new StringBuilder();
        // Points 0 to 1801 span 1801 seconds, from 10:00:00 to 10:30:01. The 1801 steps of about
        // 18.52 m give about 33.35 km, the 33.34 asserted within 0.5 %, and the climb is 1801 x
        // 0.5 = 900.5 m.
        for (int i = 0; i <= 1801; i++) {
            // A "#" line opens each block of points; here it comes before the first point.
            gps.append(i == 0 ? "#\n" : "").append(line(i)).append('\n');
        }
        for (int i = 0; i < 60; i++) { // 60 points are too few for a trip
            // This block starts at second 3000, which is 10:50:00, under its own "#" line.
            gps.append(i == 0 ? "#\n" : "").append(line(3000 + i)).append('\n');
        }
        // US-ASCII is enough because line produces only plain ASCII characters.
        Files.write(new File(sd, "GPS/20261214.dat").toPath(), gps.toString().getBytes(StandardCharsets.US_ASCII));
        Application app = RuntimeEnvironment.getApplication();
        // Named for 10:10:00, the time of point 600, which lies inside the trip.
        File photo = new File(Constant.z_constant.Image_New_sd_path, "20261214101000.JPG");
        photo.getParentFile().mkdirs();
        // Its embedded GPS line is point 600, matching the time in the file name.
        Files.write(photo.toPath(), jpegWithGps(line(600)));
        // Registered in the album database with the same timestamp, so the detail screen has one
        // photo taken during the trip to list.
        new AlbumMatchingDataHelper(app).insertOneImage(photo.getPath(), "20261214101000");

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabRl2 is the Trips tab; opening it adds the fragment that tripsTab looks for.
        main.findViewById(R.id.tabRl2).performClick();
        // Joins a network by this name; the app then connects to the recorder and sets bConnected.
        RecorderWifi.join("M-CARCAM");
        ServiceHost.waitFor("the recorder link", () -> Constant.CarRecordContant.bConnected);
        View tab = tripsTab(main).getView();
        ListView trips = tab.findViewById(R.id.lv_notes);
        View noTrips = tab.findViewById(R.id.ll_no_notes_tip);
        // Before any pull the list has no trip, so the empty hint shows.
        ServiceHost.waitFor("the empty list", () -> noTrips.getVisibility() == View.VISIBLE);

        pull(trips);
        // the pull header, the totals, one trip, the footer
        ServiceHost.waitFor("the trip", () -> trips.getAdapter().getCount() == 4);
        ServiceHost.waitFor("the hint to go", () -> noTrips.getVisibility() == View.GONE);
        // A ListView creates its row views only when it is laid out; without this, getChildAt(2)
        // would return no row.
        layout(trips);
        // Child 2 is the trip row, after the pull header and the totals.
        View row = trips.getChildAt(2);
        assertEquals("Mon, Dec 14, 2026", text(row, R.id.gpsTime));
        // The trip lasts 30 min 1 s, which shows as 30 min.
        assertEquals("30 min", text(row, R.id.tv_spend));
        // Distance and speed are shown in miles (1 km = 0.6214 mile): 33.34 km is about 20.72
        // mile, and 33.34 km in half an hour is about 66.68 km/h, or 41.43 MPH.
        assertNear(33.34 * 0.6214, text(row, R.id.tv_kilometers), "mile");
        assertNear(66.68 * 0.6214, text(row, R.id.tv_avg), "MPH");
        // The tab total has no unit suffix, so its whole text is parsed; it equals the single
        // trip's 20.72 miles.
        assertNear(20.7, text(tab, R.id.tv_real_distance), "");
        // Total time in hours, which is the trip's half hour.
        assertEquals("0.5", text(tab, R.id.tv_real_time));

        // Clicking position 2 opens the trip's detail, which is then taken off the
        // started-activity queue.
        trips.performItemClick(row, 2, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        activity_detailed_trace detail = Robolectric.buildActivity(activity_detailed_trace.class, opened).setup().get();
        GridView photos = detail.findViewById(R.id.gv_photo_list);
        // The table fills in asynchronously, so the wait ends once the completion time is set.
        ServiceHost.waitFor("the table", () -> !text(detail.getWindow().getDecorView(), R.id.complete_time).isEmpty());
        ServiceHost.waitFor("the trip's photo", () -> photos.getAdapter().getCount() == 1);
        View page = detail.getWindow().getDecorView();
        assertEquals("12/14/2026 10:00:00", text(page, R.id.start_time));
        // The last point, 1801 s after 10:00:00.
        assertEquals("12/14/2026 10:30:01", text(page, R.id.complete_time));
        assertNear(33.34 * 0.6214, text(page, R.id.table_licheng), "mile");
        // The top speed is the steady 36 knots, about 66.67 km/h, or 41.43 MPH.
        assertNear(66.67 * 0.6214, text(page, R.id.table_highest_speed), "MPH");
        // The altitude gain of 900.5 m in feet is about 2954 ft.
        assertNear(900.5 * 3.2808, text(page, R.id.table_plus_altitude), "ft");
        LineChart chart = detail.findViewById(R.id.chart1);
        assertEquals(2, chart.getData().getDataSets().size()); // altitude and speed
        // Minutes 0 through 30 give 31 points.
        assertEquals(31, chart.getData().getXVals().size()); // a point a minute
        photos.performItemClick(null, 0, 0);
        Intent filter = shadowOf(detail).getNextStartedActivity();
        assertEquals(activity_gpuimage_filter_len.class.getName(), filter.getComponent().getClassName());
        // The extra holds the photo's file path as it was registered in the album database.
        assertEquals(photo.getPath(), filter.getStringExtra("path"));

        // delLy is clicked directly, with no swipe gesture first.
        row.findViewById(R.id.delLy).performClick();
        // Only the header, the totals and the footer remain.
        ServiceHost.waitFor("the list to empty", () -> trips.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, noTrips.getVisibility());
        // The totals drop to zero, shown with two decimals.
        assertEquals("0.00", text(tab, R.id.tv_real_distance));
        // The trip is also gone from the notes database, not just from the list.
        assertTrue(new NotesDataHelper(app).getData().isEmpty());
        RecorderWifi.leave();
        // Leaving the network makes the app drop its connection to the recorder.
        ServiceHost.waitFor("the link to drop", () -> !recorder.clientConnected());
    }

    /** A small JPEG with the recorder's GPS line in its 0xFFEF segment, right after the start marker. */
    static byte[] jpegWithGps(String gpsLine) throws Exception {
        // Encodes a blank 64x48 image to get a valid JPEG to splice into.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        byte[] text = gpsLine.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keeps the two-byte start-of-image marker first and puts the new segment right after it.
        out.write(image, 0, 2);
        // The marker bytes come first, then a big-endian length that counts its own two bytes plus
        // the text, so line(600)'s 50 characters give 52. The high byte is always 0, so the line
        // must be at most 253 bytes.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xEF, 0, (byte) (text.length + 2)});
        out.write(text);
        // The original segments follow unchanged, so the result still decodes as the same image.
        out.write(image, 2, image.length - 2);
        return out.toByteArray();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The number before the unit, within 0.5 %. */
    private static void assertNear(double expected, String shown, String unit) {
        // The shown text is the assertion message, so a failure prints what the screen displayed.
        assertTrue(shown, shown.endsWith(unit));
        double value = Double.parseDouble(shown.substring(0, shown.length() - unit.length()));
        // The tolerance is 0.5 % of the expected value; for 20.72 mile that is about ±0.10.
        assertEquals(shown, expected, value, expected * 0.005);
    }

    private static Fragment tripsTab(MainActivity main) {
        // Fragments are matched by class, so the order in which the tabs were added does not
        // matter.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof activity_new_youji) {
                return f;
            }
        }
        throw new AssertionError("no Trips tab");
    }

    /** Drags the list down from its top and lets go, as a finger would. */
    private static void pull(View list) {
        // All three events share the down time t; the move comes 100 ms later and the release 200
        // ms later.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // A 400 px drag downward at a fixed x, from y 50 to y 450.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    private static void layout(View v) {
        // EXACTLY 480 by 2000 gives the list a fixed size, tall enough for all four items to get
        // views.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }
}
