/*
 * Stores and reads trip records in NotesDB.db through NotesDataBaseImpl, implementing
 * INotesDataBase. Rows in nTable are keyed by dateRaw:
 * saveDateDurationSpendPathStartRawCompleteRaw creates or refreshes a row, and saveDistance,
 * saveTimeConsume, updateStartPositionCompletePosition and SetBannedByDateRaw later fill or flag
 * columns of that row by the same key. Because those calls are plain updates, they change nothing
 * until the row has been inserted. getData turns all unbanned rows into NewNotesNodatabase
 * objects, while the single-row getters look up cities, paths and the nearest earlier key.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.INotesDataBase;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class NotesDataHelper implements INotesDataBase {
    private String TAG = "NotesDataHelper";
    /**
     * Shared helper used by the insert, GPS file, position, city and path methods; saveDistance,
     * saveTimeConsume, getData, SetBannedByDateRaw and getDateLowerTargetDateRaw build a fresh
     * NotesDataBaseImpl instead.
     */
    private NotesDataBaseImpl db = null;
    private Context ctx;

    public NotesDataHelper(Context ctx) {
        db = new NotesDataBaseImpl(ctx);
        this.ctx = ctx;
    }

    @Override
    public void saveStartComplete(String start, String complete) {

    }


    /**
     * Sets distance and marks distancecontained "1" on the row whose dateRaw matches; getData
     * turns that flag into setDistanceContained(true). Every exception is logged and swallowed, so
     * a missing row or bad key produces no error for the caller.
     */
    @Override
    public void saveDistance(String dateRaw,String distance){
                NotesDataBaseImpl baseimpl = null;
                SQLiteDatabase notedb=null;
                try{
                    Log.e(TAG,"保存的路程 ： " + distance);
                    // dateRaw may carry a prefix; keep it from the first '2' on
                    String dateKey;
                    if(dateRaw.startsWith("2"))
                    {
                        dateKey = dateRaw;
                    }
                    else
                    {
                        // Example: "ab2301" becomes "2301"; a key with no '2' makes indexOf return
                        // -1 and substring throw, which the catch logs.
                        dateKey = dateRaw.substring(dateRaw.indexOf("2"));
                    }
                    baseimpl = new NotesDataBaseImpl(ctx);
                    notedb = baseimpl.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("distance", distance);
                    values.put("distancecontained", "1");
                    // Affects zero rows when no row has this key; nothing is inserted.
                    notedb.update("nTable", values, "dateRaw=?", new String[]{dateKey});
                }
                catch(Exception e){
                    Log.e(TAG,e.toString());
                }
                finally{
                    if(notedb!=null)
                        notedb.close();
                }
    }

    /**
     * Same steps as saveDistance, writing timeconsume and setting timecontained to "1", which
     * getData reads back as setTimeContained(true).
     */
    @Override
    public void saveTimeConsume(String dateRaw, String timeconsume) {
        NotesDataBaseImpl baseimpl = null;
        SQLiteDatabase notedb=null;
        try{
            String dateKey;
            if(dateRaw.startsWith("2"))
            {
                dateKey = dateRaw;
            }
            else
            {
                dateKey = dateRaw.substring(dateRaw.indexOf("2"));
            }
            baseimpl = new NotesDataBaseImpl(ctx);
            notedb = baseimpl.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timeconsume", timeconsume);
            values.put("timecontained", "1");
            notedb.update("nTable", values, "dateRaw=?", new String[]{dateKey});
        }
        catch(Exception e){
            Log.e(TAG,e.toString());
        }
        finally{
            if(notedb!=null)
                notedb.close();
        }
    }

    /**
     * Inserts a row for a new dateRaw. For an existing one it rewrites only duration, date and
     * spend, and only when the stored duration differs, ignoring case. Raw coordinates, hemisphere
     * symbols and timeconsume are written on insert only.
     */
    @Override
    public void saveDateDurationSpendPathStartRawCompleteRaw(String dateRaw, String date, String duration, String spend, String path, String startRawLanti, String startRawLonti, String completeRawLanti, String completeRawLonti, String startLatiNE,String startLonNE, String completeLantiNE, String completeLonNE,String timeconsume) {
        SQLiteDatabase db = this.db.getWritableDatabase();

        Cursor cursor = db.query("nTable", null,
                "dateRaw=?", new String[]{dateRaw}, null,
                null, null);

        // Placeholder text, so a row whose duration is missing still compares unequal to any real
        // duration below.
        String prevDbRecord_totalRaw = "null";
        // dateRaw is UNIQUE in nTable, so the count is 0 or 1 and selects the insert or the update
        // branch.
        int COUNT = cursor.getCount();
        if (cursor.moveToNext()) {
            //得到上一条记录数据
            prevDbRecord_totalRaw = cursor.getString(cursor.getColumnIndex("duration"));
            Log.e(TAG,"old duration : "+prevDbRecord_totalRaw);
            Log.e(TAG,"new duration : "+duration);


        }
        cursor.close();

        if (COUNT == 0) {
            Log.e(TAG,"COUNT == 0");
            try {
                ContentValues values = new ContentValues();
                values.put("dateRaw", dateRaw);
                values.put("date", date);
                values.put("duration", duration);
                values.put("spend", spend);
                values.put("StartLatiSymbol", startLatiNE);
                values.put("StartLontiSymbol", startLonNE);
                values.put("CompleteLatiSymbol", completeLantiNE);
                values.put("CompleteLontiSymbol", completeLonNE);

                // Null raw coordinates are left out so those columns stay NULL.
                if (startRawLanti != null)
                    values.put("startLantiRaw", startRawLanti);
                if (startRawLonti != null)
                    values.put("startLonRaw", startRawLonti);
                if (completeRawLanti != null)
                    values.put("completeLantiRaw", completeRawLanti);
                if (completeRawLonti != null)
                    values.put("completeLonRaw", completeRawLonti);

                // timecontained keeps its default '0' here even when a value is stored.
                if(timeconsume!=null)
                values.put("timeconsume",timeconsume);

                // A conflict makes insert return -1 rather than throw; other failures are caught
                // and logged.
                db.insert("nTable", null, values);
                Log.e(TAG,"插入新row  :  "+dateRaw);
            } catch (Exception e) {
                Log.e(TAG, dateRaw+" : "+e.toString());
            }
        }
        //duration有变化，需要更新
        else if (COUNT > 0) {
            Log.e(TAG,"COUNT > 0");
            String parseDbTotalRaw = prevDbRecord_totalRaw;
            if(parseDbTotalRaw == null)
                parseDbTotalRaw="null";

            try {

                // Example: stored "25" and new "25" skip the write; stored "25" and new "31"
                // update duration, date and spend. A null duration throws here and is logged.
                if (!duration.equalsIgnoreCase(parseDbTotalRaw)) {//前后不一样
                    Log.e(TAG,"新数据的duration发生变化，需要replace");
                    ContentValues values = new ContentValues();
                    values.put("duration", duration);
                    values.put("date", date);
                    values.put("spend", spend);

                    db.update("nTable", values, "dateRaw=?", new String[]{dateRaw});

                    Log.e(TAG, "update更新row  :  " + dateRaw);

                } else {
// 前后一样
                    Log.e(TAG,"数据的duration没有发生变化，不replace");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // Later calls on the shared helper reopen the database through getWritableDatabase, so
        // closing it here does not block them.
        db.close();
    }

    @Override
    public void recordGpsFileProcessed(String gpsname, String md5) {
        try {
            SQLiteDatabase db = this.db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", gpsname);
            values.put("md5", md5);

            // The table's only key is id, which is not supplied, so replace finds no existing row
            // and adds a new one; insert runs only when replace returns -1.
            long result = db.replace("gpsDonwloadedTable", null, values);

            if (result == -1) {
                db.insert("gpsDonwloadedTable", null, values);
                Log.e(TAG, "recordGpsFileProcessed ： insert");
            } else {
                Log.e(TAG, "recordGpsFileProcessed ： replace");
            }

            db.close();
            Log.e(TAG, "处理了文件:" + gpsname);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }


    /**
     * Builds the list handed to callers: rows not banned, highest dateRaw first, each mapped to a
     * NewNotesNodatabase with readable spend, time in seconds, contained flags, raw coordinates
     * and converted LatLng values.
     */
    @Override
    public List<NewNotesNodatabase> getData() {

        List<NewNotesNodatabase> data = new ArrayList<NewNotesNodatabase>();
        SQLiteDatabase db = (new NotesDataBaseImpl(ctx))
                .getReadableDatabase();
        // banned has TEXT affinity, so the literal 0 is compared as '0'; rows holding '0' pass and
        // rows set to "1" by SetBannedByDateRaw drop out. Ordering compares dateRaw as text.
        Cursor cursor = db.query("nTable", null, "banned=" + 0, null, null, null, "dateRaw desc");
        while (cursor.moveToNext()) {
            if (cursor.isNull(cursor.getColumnIndex("dateRaw")))
                continue;
            NewNotesNodatabase notesNodatabase = new NewNotesNodatabase();

            String dateRaw = cursor.getString(cursor.getColumnIndex("dateRaw"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            String spend = cursor.getString(cursor.getColumnIndex("spend"));
            Log.e(TAG,"SPEND : "+spend+" duration :"+duration);
            String spendReadable = null;
            try {
                // If formatting throws, the raw spend text is shown instead.
                spendReadable = SomeUtils.makeReadableSpendTime(ctx, spend);
            }
            catch (Exception e) {
                Log.e(TAG, e.toString());
                spendReadable = spend;
            }
            String startPosition = cursor.getString(cursor.getColumnIndex("start"));
            String complete = cursor.getString(cursor.getColumnIndex("complete"));
            String timecontained=cursor.getString(cursor.getColumnIndex("timecontained"));
            String distancecontained=cursor.getString(cursor.getColumnIndex("distancecontained"));

            // path is read as raw bytes here, while getPathByDateRaw reads the same column as
            // text.
            byte[] path = cursor.getBlob(cursor.getColumnIndex("path"));
            String startRawLatGPS = cursor.getString(cursor.getColumnIndex("startLantiRaw"));
            String startRawLonGPS = cursor.getString(cursor.getColumnIndex("startLonRaw"));
            String completeRawLatGPS = cursor.getString(cursor.getColumnIndex("completeLantiRaw"));
            String completeRawLonGPS = cursor.getString(cursor.getColumnIndex("completeLonRaw"));

            String timeconsume=cursor.getString(cursor.getColumnIndex("timeconsume"));
            // no stored seconds: derive them from the "XhYmin" / "Ymin" spend text
            if(timeconsume==null||timeconsume.equalsIgnoreCase("0"))
            {
                // Example: "1h20min" gives 1*3600 + 20*60 = 4800, and "15min" gives 900. A spend
                // value without "min", or a null spend, is logged and timeconsume keeps its
                // stored value.
                try {
                    if(spend.contains("h"))
                    {
                        String thour = spend.substring(0,spend.indexOf("h"));
                        String tmin = spend.substring(spend.indexOf("h")+1,spend.indexOf("min"));
                        timeconsume = String.valueOf(Integer.parseInt(thour)*60*60+Integer.parseInt(tmin)*60);
                    }
                    else
                    {
                        String tmin = spend.substring(0,spend.indexOf("min"));
                        timeconsume = String.valueOf(Integer.parseInt(tmin)*60);
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            notesNodatabase.setTimeContained(false);
            // timecontained and distancecontained hold "1" only after saveTimeConsume or
            // saveDistance has run for this row.
            if(timecontained.equalsIgnoreCase("1"))
                notesNodatabase.setTimeContained(true);

            notesNodatabase.setDistanceContained(false);
            if(distancecontained.equalsIgnoreCase("1"))
                notesNodatabase.setDistanceContained(true);

            // Either the stored seconds or the value derived from spend; it stays null when both
            // are missing.
            notesNodatabase.setTimeConsumeSeconds(timeconsume);

            notesNodatabase.setDateRaw(dateRaw);
            notesNodatabase.setDate(date);
            notesNodatabase.setDuration(duration);
            notesNodatabase.setDistance(distance);
            // Null spend values become empty strings in both the readable and the raw field.
            if (spendReadable != null)
                notesNodatabase.setSpend(spendReadable);
            else
                notesNodatabase.setSpend("");
            if (spend != null)
                notesNodatabase.setSpendRaw(spend);
            else
                notesNodatabase.setSpendRaw("");

            // The same start and complete columns feed both the time setters here and the position
            // setters below.
            notesNodatabase.setStartTime(startPosition);
            notesNodatabase.setCompleteTime(complete);
            notesNodatabase.setbPath(path);
            notesNodatabase.setStartLantiGPS(startRawLatGPS);
            notesNodatabase.setStartLontiGPS(startRawLonGPS);
            notesNodatabase.setCompleteLantiGPS(completeRawLatGPS);
            notesNodatabase.setCompleteLontiGPS(completeRawLonGPS);

            notesNodatabase.setStartPosition(startPosition);
            notesNodatabase.setCompletePosition(complete);

            String startlatiNE=cursor.getString(cursor.getColumnIndex("StartLatiSymbol"));
            String startlontiNE=cursor.getString(cursor.getColumnIndex("StartLontiSymbol"));
            String completelatiNE=cursor.getString(cursor.getColumnIndex("CompleteLatiSymbol"));
            String completelontiNE=cursor.getString(cursor.getColumnIndex("CompleteLontiSymbol"));
            // Raw coordinate text plus its hemisphere symbol columns become a LatLng through
            // GpsUtils, once for the start and once for the end.
            LatLng convertLatLng1 = GpsUtils.turnRawToGaodeLatLngEx(startRawLatGPS, startRawLonGPS,startlatiNE,startlontiNE);
            LatLng convertLatLng2 = GpsUtils.turnRawToGaodeLatLngEx(completeRawLatGPS, completeRawLonGPS,completelatiNE,completelontiNE);
            notesNodatabase.setGaodeStartLatlng(convertLatLng1);
            notesNodatabase.setGaodeCompleteLatlng(convertLatLng2);
            if(startlatiNE!=null)
            notesNodatabase.setStartLatiSymbol(startlatiNE);
            if(startlontiNE!=null)
            notesNodatabase.setStartLontiSymbol(startlontiNE);
            if(completelatiNE!=null)
            notesNodatabase.setCompleteLatiSymbol(completelatiNE);
            if(completelontiNE!=null)
            notesNodatabase.setCompleteLontiSymbol(completelontiNE);

            data.add(notesNodatabase);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Writes only the non-null arguments, so passing null for one leaves that stored column
     * unchanged.
     */
    @Override
    public void updateStartPositionCompletePosition(String dateRaw,
                                                    String start, String complete,String startcity,String completecity) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (start != null)
            values.put("start", start);
        if (complete != null)
            values.put("complete", complete);
        if(startcity!=null)
            values.put("startCity",startcity);
        if(completecity!=null)
            values.put("completeCity",completecity);

        db.update("nTable", values, "dateRaw=?", new String[]{dateRaw});
        db.close();
    }

    //这里是传递nTable的dateRaw数据，不是时间戳系统数据
    @Override
    public void SetBannedByDateRaw(String dateRaw, String banned) {
        NotesDataBaseImpl impl = new NotesDataBaseImpl(ctx);
        SQLiteDatabase db = impl.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("banned", banned);
        db.update("nTable", values, "dateRaw=?", new String[]{dateRaw});

        db.close();
        impl.close();
    }

    @Override
    public String[] getCitiesByDateRaw(String dateRaw) {
        Log.e(TAG, dateRaw != null ? dateRaw : "Null");

        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cursor = db.query("nTable", null,
                "dateRaw=?", new String[]{dateRaw}, null,
                null, null);
        if (cursor.moveToNext()) {
            String startCity,completeCity;
            startCity = cursor.getString(cursor.getColumnIndex("startCity"));
            completeCity = cursor.getString(cursor.getColumnIndex("completeCity"));

            if (startCity != null && completeCity != null){
                Log.e(TAG, startCity + " : " + completeCity);
                cursor.close();
                return new String[]{startCity, completeCity};
            }
        } else
            Log.e(TAG, "cursor 查询数据是0,,没有");
        cursor.close();
        db.close();

        return null;
    }

    /**
     * Returns the greatest dateRaw that is less than or equal to the argument by text comparison,
     * counting banned rows too. Example: keys "100" and "300" with argument "250" give "100",
     * argument "300" gives "300", and argument "050" gives null.
     */
    @Override
    public String getDateLowerTargetDateRaw(String dateRaw) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = new NotesDataBaseImpl(ctx).getReadableDatabase();
            cursor = db.query("nTable", null,
                    "dateRaw<=?", new String[]{dateRaw}, null,
                    null, "dateRaw desc");
            if (cursor.moveToNext()) {
                String result = cursor.getString(cursor.getColumnIndex("dateRaw"));
                return result;
            } else
                return null;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            // Runs on every return path, including the returns inside try, so the cursor and
            // database are closed each time.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    //需要针对dateRaw获取的Path数据
    @Override
    public String getPathByDateRaw(String dateRaw) {
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cursor = db.query("nTable", null,
                "dateRaw=?", new String[]{dateRaw}, null,
                null, null);
        String result = null;
        if (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("path"));
        }
        cursor.close();
        db.close();

        return result;
    }

    @Override
    public byte[] getBytePathByDateRaw(String dateRaw) {
        // Checked before the query because Android rejects a null selection argument.
        if (dateRaw == null)
            return null;
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cursor = db.query("nTable", null,
                "dateRaw=?", new String[]{dateRaw}, null,
                null, null);
        if (cursor.moveToNext()) {
            byte[] result = cursor.getBlob(cursor.getColumnIndex("path"));
            cursor.close();
            db.close();
            return result;

        } else {
            cursor.close();
            db.close();
            return null;
        }

    }


}
