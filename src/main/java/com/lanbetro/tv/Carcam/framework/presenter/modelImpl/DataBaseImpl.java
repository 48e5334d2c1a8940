/*
 * Opens the SQLite database Mehome.db at schema version 2 through Android's SQLiteOpenHelper,
 * which calls onCreate when the file does not exist yet and onUpgrade when the stored version is
 * lower than 2. onCreate builds ten tables in one pass, holding login tokens, GPS points, route
 * dates, users, icons and lists of downloaded image, thumbnail and MP4 names. onUpgrade only adds
 * mMP4Downloaded, and only for databases coming from version 1.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "Mehome.db";
    /**
     * Raising this number makes existing installs run onUpgrade, so each increase needs a matching
     * branch there as well as the new statements in onCreate.
     */
    private static final int version = 2;

    public DataBaseImpl(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("MehomeDataBase", "数据库的oncreate");
        String createQQTableSql = "CREATE TABLE IF NOT EXISTS QQTable (id INTEGER PRIMARY KEY, openid TEXT, access_token TEXT, expires_in TEXT,nickName TEXT,profile_image_url TEXT)";
        db.execSQL(createQQTableSql);
        String createSinaTableSql = "CREATE TABLE IF NOT EXISTS SINATable (id INTEGER PRIMARY KEY, uid TEXT, token TEXT, expiresTime TEXT, nickName TEXT,profile_image_url TEXT)";
        db.execSQL(createSinaTableSql);
        String createGPSTableSql = "CREATE TABLE IF NOT EXISTS gpsTable (id INTEGER PRIMARY KEY, routeID INTEGER, date INTEGER,Latitude TEXT, Longtitude TEXT, rate TEXT)";
        db.execSQL(createGPSTableSql);
        String createDownloadedFilesTableSql = "CREATE TABLE IF NOT EXISTS downloadedFilesTable (id INTEGER PRIMARY KEY, fileName TEXT)";
        db.execSQL(createDownloadedFilesTableSql);
        // RouteED is UNIQUE, so a second row with the same route text fails on a plain insert.
        String createDateRouteIDSql = "CREATE TABLE IF NOT EXISTS dateRoutID (id INTEGER PRIMARY KEY, dateLatest INTEGER, RouteED TEXT UNIQUE)";
        db.execSQL(createDateRouteIDSql);
        // telephone is UNIQUE, which allows one user row per phone number.
        String createBaseUserSql= "CREATE TABLE IF NOT EXISTS baseUserTable (id INTEGER PRIMARY KEY, nickname TEXT, password TEXT, telephone TEXT UNIQUE,ifQQ TEXT, ifSina TEXT, ifWechat TEXT)";
        db.execSQL(createBaseUserSql);
        // Unlike the other tables this one has no primary key, so the same id can appear in
        // several rows.
        String createMehomeUserIconSql = "CREATE TABLE IF NOT EXISTS mehomeUserIconTable (id INTEGER, icon_url TEXT)";
        db.execSQL(createMehomeUserIconSql);
        String createImagesTablesSql = "CREATE TABLE IF NOT EXISTS mImagesTable (id INTEGER PRIMARY KEY, mImage TEXT)";
        db.execSQL(createImagesTablesSql);
        String createThumbsTablesSql = "CREATE TABLE IF NOT EXISTS mThumbsTable (id INTEGER PRIMARY KEY, mThumb TEXT)";
        db.execSQL(createThumbsTablesSql);
        String createMP4TablesSql = "CREATE TABLE IF NOT EXISTS mMP4Downloaded (id INTEGER PRIMARY KEY, mMP4 TEXT)";
        db.execSQL(createMP4TablesSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("MehomeDataBase", "数据库的upgrade");
        // With version fixed at 2, oldVersion 1 is the only upgrade case that can reach here.
        if(oldVersion==1){
            // Same statement as in onCreate; IF NOT EXISTS makes it a no-op when the table is
            // already there.
            String createMP4TablesSql = "CREATE TABLE IF NOT EXISTS mMP4Downloaded (id INTEGER PRIMARY KEY, mMP4 TEXT)";
            db.execSQL(createMP4TablesSql);
        }
    }
}
