/*
 * Creates and migrates the local SQLite album database through Android's SQLiteOpenHelper, which
 * calls onCreate for a missing file and onUpgrade when the stored version is below the
 * constructor's. A fresh file gets all seven tables at once, an older one only those its version
 * lacks. Every statement uses CREATE TABLE IF NOT EXISTS, so repeating one is harmless.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AlbumDataBaseImpl extends SQLiteOpenHelper {

    private final String TAG = "AlbumDataBaseImpl";

    private static final String DB_NAME = "Album.db";

    /**
     * Schema version stored in the file; raising it makes existing installs run onUpgrade, the
     * only path by which new tables reach them.
     */
    private static final int version = 3;

    /**
     * Nothing is opened here: onCreate or onUpgrade runs only when a readable or writable database
     * is first requested.
     */
    public AlbumDataBaseImpl(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "oncreate");
        String sql_ptable = "CREATE TABLE IF NOT EXISTS iTable (id INTEGER PRIMARY KEY, path TEXT, date TEXT)";
        db.execSQL(sql_ptable);
        String sql_gtable = "CREATE TABLE IF NOT EXISTS gTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        db.execSQL(sql_gtable);
        String sql_etable = "CREATE TABLE IF NOT EXISTS eTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        db.execSQL(sql_etable);
        String sql_ditable = "CREATE TABLE IF NOT EXISTS diTable (id INTEGER PRIMARY KEY, name TEXT)";
        db.execSQL(sql_ditable);
        String sql_cotable = "CREATE TABLE IF NOT EXISTS cTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        db.execSQL(sql_cotable);
        String sql_motable = "CREATE TABLE IF NOT EXISTS mTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        db.execSQL(sql_motable);
        String sql_sctable = "CREATE TABLE IF NOT EXISTS smTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        db.execSQL(sql_sctable);
        Log.e(TAG,DB_NAME + " 创建完毕");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "upgrade");
        // The constructor passes 3, so this block applies only to a helper built for version 2.
        if(newVersion == 2) {
            Log.e(TAG, "建表 : downloadedImages diTable");
            String sql_ditable = "CREATE TABLE IF NOT EXISTS diTable (id INTEGER PRIMARY KEY, name TEXT)";
            db.execSQL(sql_ditable);
        }
        // A version 1 file lacks diTable and the three video-path tables, so upgrading 1 to 3
        // creates all four here; a version 2 file skips this block.
        if(newVersion == 3 && oldVersion < 2) {
            Log.e(TAG, "建表 : commonVideo monitorVideo secondaryCarmeraVideo");
            String sql_ditable = "CREATE TABLE IF NOT EXISTS diTable (id INTEGER PRIMARY KEY, name TEXT)";
            db.execSQL(sql_ditable);
            String sql_cotable = "CREATE TABLE IF NOT EXISTS cTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_cotable);
            String sql_motable = "CREATE TABLE IF NOT EXISTS mTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_motable);
            String sql_sctable = "CREATE TABLE IF NOT EXISTS smTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_sctable);
        }
        // Runs for any upgrade to 3: from 2 it creates these three tables, from 1 it repeats the
        // statements above as no-ops.
        if(newVersion == 3) {
            String sql_cotable = "CREATE TABLE IF NOT EXISTS cTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_cotable);
            String sql_motable = "CREATE TABLE IF NOT EXISTS mTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_motable);
            String sql_sctable = "CREATE TABLE IF NOT EXISTS smTable (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
            db.execSQL(sql_sctable);
        }

    }
}
