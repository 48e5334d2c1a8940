/*
 * Opens NotesDB.db at version 5 with SQLiteOpenHelper. A fresh install gets nTable with the full
 * version 5 column set, plus gpsDonwloadedTable, straight from onCreate. Older files are brought
 * forward in onUpgrade by ALTER TABLE ADD COLUMN steps, one block per version jump. nTable holds
 * one trip row per dateRaw, which NotesDataHelper in this document reads and writes.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotesDataBaseImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "NotesDB.db";
    /**
     * A new version needs both a new onUpgrade block and the same column in onCreate, because
     * fresh installs never run onUpgrade.
     */
    private static final int version = 5;
    private final String TAG = "NotesDataBaseImpl";

    public NotesDataBaseImpl(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // dateRaw is UNIQUE, so there is one row per trip key; the '0' defaults leave a new row
        // unbanned and its time and distance flags unset.
        String createNotesTableSql = "CREATE TABLE IF NOT EXISTS "
                + "nTable (id INTEGER PRIMARY KEY, dateRaw TEXT UNIQUE,date TEXT,"
                + " duration TEXT, distance TEXT, spend TEXT, "
                + "startLantiRaw TEXT, completeLantiRaw TEXT,"
                + "startLonRaw TEXT, completeLonRaw TEXT,"
                + "start TEXT, complete TEXT,"
                + "path TEXT,startCity TEXT,completeCity TEXT,banned TEXT DEFAULT '0',StartLatiSymbol TEXT,StartLontiSymbol TEXT,CompleteLatiSymbol TEXT,CompleteLontiSymbol TEXT,avgspeed TEXT,timeconsume TEXT,timecontained TEXT DEFAULT '0',distancecontained TEXT DEFAULT '0')";
        db.execSQL(createNotesTableSql);
        // Only id is a key here, so rows with the same name and md5 can repeat.
        String createTableSql = "CREATE TABLE IF NOT EXISTS gpsDonwloadedTable (id INTEGER PRIMARY KEY, name TEXT, md5 TEXT)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when oldVersion is below its target and newVersion reaches it, so an
        // upgrade that skips versions (for example 1 to 5) runs every intermediate step's ALTERs.
        if (oldVersion < 2 && newVersion >= 2) {//版本1--》版本2
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN startCity TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN completeCity TEXT");
        }
        // Requires newVersion to be exactly 3, which keeps it from overlapping the next block;
        // together the two add banned once, whatever the target.
        if (oldVersion < 3 && newVersion == 3) {//版本2-》版本3
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN banned TEXT DEFAULT '0'");
        }
        // Covers a jump past version 3, which would otherwise miss banned; ADD COLUMN on an existing
        // column throws, hence the oldVersion check.
        if (newVersion >= 4 && oldVersion < 3) {//版本2-》版本4
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN banned TEXT DEFAULT '0'");
        }
        if (oldVersion < 4 && newVersion >= 4) {//版本3-》版本4
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN StartLatiSymbol TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN StartLontiSymbol TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN CompleteLatiSymbol TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN CompleteLontiSymbol TEXT");
        }
        // Existing rows receive the '0' defaults, so the flag columns read back as '0' rather than
        // NULL after the upgrade.
        if (oldVersion < 5 && newVersion >= 5) {//版本4-》版本5
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN avgspeed TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN timeconsume TEXT");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN timecontained TEXT DEFAULT '0'");
            db.execSQL("ALTER TABLE "
                    + "nTable" + " ADD COLUMN distancecontained TEXT DEFAULT '0'");
        }
    }
}
