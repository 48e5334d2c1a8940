/*
 * Checks the trip rules in GpsUtils and their helpers on built input: segments of GPS lines become
 * trips in NotesDataHelper, raw lines and photo bytes become points, speeds and distances, values
 * follow the kmhmph setting, and month numbers become names. Each test runs on the Robolectric
 * application with one PreferencesUtil over it; the segment builder supplies the lines for the
 * trip and photo tests.
 */
package com.lanbetro.tv.Carcam.ui.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.share.dialogfragment.youji_share_delete;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/** The rules trips rest on: segments to trips, GPS lines to points, units, month names; the trip dialog's delete. */
@RunWith(RobolectricTestRunner.class)
public class GpsRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesUtil prefs = new PreferencesUtil(app);

    /** A segment as the Trips tab hands it on: lines joined by "!", one a minute from 10:00. */
    private static StringBuilder segment(int points) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points; i++) {
            // Each line is time yyyyMMddHHmmss, latitude, N, longitude, E, speed, then a last
            // field; for i = 60 this gives hour 11, minute 00 and latitude 3150.0060, and "!" goes
            // only between lines.
            sb.append(i == 0 ? "" : "!").append(String.format(Locale.ROOT,
                    "20261214%02d%02d00,3150.%04d,N,11720.0000,E,20.0,50", 10 + i / 60, i % 60, i));
        }
        return sb;
    }

    @Test
    public void onlySegmentsOfMoreThan60PointsBecomeTrips() {
        NotesDataHelper notes = new NotesDataHelper(app);
        // Exactly 60 points yields no trip, while 61 yields one, so the bound is strictly more
        // than 60.
        GpsUtils.newProcessYIduanLuCheng(prefs, segment(60), notes);
        assertTrue(notes.getData().isEmpty());

        GpsUtils.newProcessYIduanLuCheng(prefs, segment(61), notes);
        List<NewNotesNodatabase> trips = notes.getData();
        assertEquals(1, trips.size());
        NewNotesNodatabase trip = trips.get(0);
        assertEquals("20261214100000", trip.getDateRaw());
        assertEquals("2026-12-14", trip.getDate());
        assertEquals("10:00-10:59", trip.getDuration()); // to the last whole line but one
        assertEquals("59 min", trip.getSpend());
        // 59 minutes times 60 gives 3540 seconds, matching the 10:00 to 10:59 span.
        assertEquals("3540", trip.getTimeConsumeSeconds());
        // The whole raw segment is kept in preferences under the trip's start time as key.
        assertEquals(segment(61).toString(), prefs.getString("20261214100000", null));
    }

    @Test
    public void aTripsDatabaseOfVersion1TakesTripsAfterTheUpgrade() {
        // Builds NotesDB.db by hand at version 1 with the old nTable and gpsDonwloadedTable;
        // NotesDataHelper must then upgrade it far enough to store a trip. Mode 0 is
        // Context.MODE_PRIVATE.
        SQLiteDatabase old = app.openOrCreateDatabase("NotesDB.db", 0, null);
        old.execSQL("CREATE TABLE nTable (id INTEGER PRIMARY KEY, dateRaw TEXT UNIQUE,date TEXT, duration TEXT,"
                + " distance TEXT, spend TEXT, startLantiRaw TEXT, completeLantiRaw TEXT, startLonRaw TEXT,"
                + " completeLonRaw TEXT, start TEXT, complete TEXT, path TEXT)");
        old.execSQL("CREATE TABLE gpsDonwloadedTable (id INTEGER PRIMARY KEY, name TEXT, md5 TEXT)");
        old.setVersion(1);
        old.close();

        NotesDataHelper notes = new NotesDataHelper(app);
        GpsUtils.newProcessYIduanLuCheng(prefs, segment(61), notes);
        assertEquals(1, notes.getData().size());
    }

    /** A photo's GPS segment of more than 255 bytes: its two length bytes make one big-endian number. */
    @Test
    public void aLongGpsSegmentOfAPhotoIsReadWhole() throws Exception {
        byte[] text = segment(8).toString().getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // FF D8 opens the image and FF EF starts the segment; its length counts its own two bytes,
        // so segment(8), 8 lines of 47 chars plus 7 "!", gives 383 + 2 = 385, written as bytes
        // 0x01 and 0x81.
        photo.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xEF, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
        photo.write(text);
        // FF D9 closes the image after the GPS text.
        photo.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        File file = new File(app.getCacheDir(), "photo.JPG");
        Files.write(file.toPath(), photo.toByteArray());
        assertEquals(segment(8).toString(), GpsUtils.extractGpsFromFile(file.getPath()));
    }

    @Test
    public void theTripDialogsDeleteButtonHandsOnItsTrip() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        youji_share_delete dialog = new youji_share_delete();
        // A one-element array lets the lambda store the position, since captured locals must be
        // effectively final.
        int[] deleted = {-1};
        dialog.setDeleteYoujiCallBack(position -> deleted[0] = position);
        dialog.setPosition(2);
        dialog.show(host.getFragmentManager(), "youji");
        // Forces the show transaction to commit now so getView is not null on the next line.
        host.getFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.delete).performClick();
        assertEquals(2, deleted[0]);
    }

    @Test
    public void gpsLinesGiveSignedDegreesSpeedsAndDistances() {
        // The first line is in the southern and western hemispheres, the "x" line is malformed,
        // and only the first line is kept by the sampling.
        String lines = "20261214100000,3150.5000,S,11720.3000,W,10.0,5!x!20261214100002,3150.5000,N,11720.3000,E,0,5";
        GpsBeanSave save = GpsUtils.GetGaoDeLatLngList(app, lines.getBytes(), false, false);
        // 31 + 50.5/60 = 31.841667 and 117 + 20.3/60 = 117.338333, each negated for S and W.
        assertEquals(-31.841667, save.latLngs.get(0).latitude, 1e-5);
        assertEquals(-117.338333, save.latLngs.get(0).longitude, 1e-5);
        // 10.0 knots times 1.852 gives 18.52 km/h.
        assertEquals(18.52f, save.SpeedList.get(0), 1e-4f); // knots to km/h
        assertEquals(1, save.latLngs.size()); // every 7th line only
        assertEquals("20261214100000", save.startTime);
        // A latitude that cannot be parsed yields null rather than a point.
        assertNull(GpsUtils.turnRawToGaodeLatLngEx("x", "11720.3000", "N", "E"));
        // one minute of latitude
        assertEquals(1853.25, GpsUtils.calculateLineDistance(new LatLng(31, 117), new LatLng(31 + 1 / 60.0, 117)), 0.5);
    }

    @Test
    public void unitsFollowTheSpeedUnitSettingAndMonthsTheirNumber() {
        // not set: miles
        assertEquals("6.21", GpsUtils.kmtoMph(app, "10"));
        // Unset kmhmph means miles: 10 km gives 6.21, and getSpeed with 10 km over 1800 s gives 20
        // km/h, shown as 12.43MPH.
        assertEquals("mile", GpsUtils.getDanWei(app));
        assertEquals("12.43MPH", GpsUtils.getSpeed(app, true, "1800", "10"));
        // 100 m times about 3.2808 gives 328.08 ft.
        assertEquals("328.08ft", GpsUtils.getAltitudeDanwei(app, "100"));
        // Setting kmhmph to 0 switches every unit to metric; distance and speed keep two decimals
        // while altitude shows none.
        prefs.setInt("kmhmph", 0);
        assertEquals("10.00", GpsUtils.kmtoMph(app, "10"));
        assertEquals("km", GpsUtils.getDanWei(app));
        assertEquals("20.00km/h", GpsUtils.getSpeed(app, true, "1800", "10"));
        assertEquals("100m", GpsUtils.getAltitudeDanwei(app, "100"));

        // The month number is passed as a string, and "4" and "5" must give the full English
        // names.
        assertEquals("April", StringUtil.getMonthSuoXieFromNumber(app, "4"));
        assertEquals("May", StringUtil.getMonthSuoXieFromNumber(app, "5"));
    }
}
