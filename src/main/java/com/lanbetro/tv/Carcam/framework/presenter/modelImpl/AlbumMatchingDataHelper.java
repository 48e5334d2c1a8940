/*
 * Stores and looks up the album's media records in a local SQLite database: one table of image
 * paths with dates, five tables of video paths each paired with a related path and a date, and one
 * table of names recorded as downloaded. Every method builds its own AlbumDataBaseImpl from the
 * stored Context, opens a readable or writable SQLiteDatabase, does one job and closes both before
 * returning. No connection is shared between calls, so any call order works. Insert methods add
 * rows, the exist checks match by path or name, the extract methods turn rows whose files still
 * exist into MachineBitmap items tagged with a video type, and the delete methods remove rows by
 * exact path. Most methods catch and log exceptions and return false or a partial list, while a
 * few let them reach the caller.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.ArrayList;
import java.util.List;

public class AlbumMatchingDataHelper implements IAlbumDataHelper {
    /**
     * Kept only to build a new AlbumDataBaseImpl in each call; no database object outlives a
     * single method.
     */
    private Context ctx;

    private String TAG="AlbumMatchingDataHelper";

    public AlbumMatchingDataHelper(Context c){
        this.ctx=c;
    }

    @Override
    public void insertOneImage(String filePath, String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        // The writable database is opened before the try, so a failure to open reaches the caller
        // instead of being logged.
        sq = db.getWritableDatabase();
        try {
            ContentValues c = new ContentValues();
            c.put("path", filePath);
            c.put("date",dateTaken);
            // SQLiteDatabase.insert signals a failed insert by returning -1 rather than throwing,
            // so the catch below sees only other errors. There is no lookup first;
            // ImageExistOnDatabase is the separate check for an existing path.
            sq.insert("iTable", null, c);
            Log.e(TAG, "数据库插入图片成功");
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void insertOneGesture(String filePath,String fileRelatedPath,String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            // Looking up the path first and deleting any match keeps one row per path, so a
            // repeated call with a new relatedPath or date leaves only the latest values.
            Cursor cursor=sq.query("gTable",new String[]{"path"},"path=?",
                    new String[]{filePath}, null, null, null);
            boolean exists=cursor.moveToNext();
            cursor.close();
            if (exists){
                Log.e(TAG,"检测到视频已存在，删除");
                sq.delete("gTable", "path=?", new String[]{filePath});
            }
            ContentValues c1 = new ContentValues();
            c1.put("path", filePath);
            c1.put("relatedPath",fileRelatedPath);
            c1.put("date",dateTaken);
            // replace returns the new row id, or -1 on error. After the delete above it normally
            // just adds a fresh row, and a plain insert is attempted only as a second try when it
            // returns -1.
            long r1=sq.replace("gTable", null, c1);
            if (r1 == -1) {
                sq.insert("gTable", null, c1);
                Log.e(TAG, "插入手势::" + filePath + " : " + fileRelatedPath + " : " + dateTaken);
            } else {
                Log.e(TAG, "更新手势::" + filePath + " : " + fileRelatedPath + " : " + dateTaken);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void insertOneException(String filePath,String fileRelatedPath,String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            ContentValues c1=new ContentValues();
            c1.put("path",filePath);
            c1.put("relatedPath",fileRelatedPath);
            c1.put("date",dateTaken);
            // Unlike insertOneGesture there is no delete or replace step, so the same path can be
            // added to eTable more than once unless the table definition rejects it.
            sq.insert("eTable",null,c1);
            Log.e(TAG,"插入异常::"+filePath+" : "+fileRelatedPath+" : "+dateTaken);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void insertOneCommon(String filePath,String fileRelatedPath,String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            ContentValues c1=new ContentValues();
            c1.put("path",filePath);
            c1.put("relatedPath",fileRelatedPath);
            c1.put("date",dateTaken);
            // Same single insert as the exception case, into cTable, with no duplicate check.
            sq.insert("cTable",null,c1);
            Log.e(TAG,"插入循环::"+filePath+" : "+fileRelatedPath+" : "+dateTaken);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void insertOneMonitor(String filePath,String fileRelatedPath,String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            ContentValues c1=new ContentValues();
            c1.put("path",filePath);
            c1.put("relatedPath",fileRelatedPath);
            c1.put("date",dateTaken);
            // Same single insert, into mTable, with no duplicate check.
            sq.insert("mTable",null,c1);
            Log.e(TAG,"插入循环::"+filePath+" : "+fileRelatedPath+" : "+dateTaken);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }
    @Override
    public void insertOneSecondaryCamera(String filePath,String fileRelatedPath,String dateTaken){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            ContentValues c1=new ContentValues();
            c1.put("path",filePath);
            c1.put("relatedPath",fileRelatedPath);
            c1.put("date",dateTaken);
            // Same single insert, into smTable, with no duplicate check.
            sq.insert("smTable",null,c1);
            Log.e(TAG,"插入循环::"+filePath+" : "+fileRelatedPath+" : "+dateTaken);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public boolean ImageExistOnDatabase(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            // The return inside the try still runs the finally block first, so the cursor and both
            // handles are closed before the caller gets its answer. A query failure is logged and
            // falls through to the false at the end.
            cursor = sq.query("iTable", new String[]{"path"}, "path=?", new String[]{PATH}, null, null, null);
            if (cursor.moveToNext()){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return false;
    }

    @Override
    public boolean ifImageExistInDataBaseByName(String name){
        AlbumDataBaseImpl db = null;
        SQLiteDatabase sq = null;
        boolean b;
        try {
            db = new AlbumDataBaseImpl(ctx);
            sq = db.getReadableDatabase();
            // A bare file name can sit under either the newer or the older image folder, so both
            // full paths are built and the name counts as known if either is stored in iTable. For
            // a name x.jpg the two lookups use Image_New_sd_path/x.jpg and
            // Image_Old_sd_path/x.jpg.
            String nowLocalPath = Constant.z_constant.Image_New_sd_path + "/" + name;
            String oldLocalPath = Constant.SDPath.Image_Old_sd_path + "/" + name;
            Cursor cursor1=sq.query("iTable",
                    null, "path=?",
                    new String[]{oldLocalPath}, null, null, null);
            boolean old=cursor1.moveToNext();

            Cursor cursor2=sq.query("iTable",
                    null, "path=?",
                    new String[]{nowLocalPath}, null, null, null);
            boolean now=cursor2.moveToNext();

            cursor1.close();cursor2.close();
            if(old||now){
                b=true;
            }else {
                b=false;
            }

        }catch (Exception e){
            Log.e(TAG,e.toString());
            // Any error during the lookups makes the answer false rather than reaching the caller.
            b=false;
        }finally {
            if (sq!=null){sq.close();}
            db.close();
        }
        return b;
    }

    @Override
    public boolean GestureVideosExistOnDatabase(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            // Exact path match in gTable only. As with the image check, the return runs the
            // finally block first, and a query failure yields false.
            cursor=sq.query("gTable",new String[]{"path"},"path=?",
                    new String[]{PATH}, null, null, null);
            if (cursor.moveToNext()){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return false;
    }

    @Override
    public boolean ifMp4ExistInDataBaseByName(String name){
        AlbumDataBaseImpl db = null;
        SQLiteDatabase sq = null;
        boolean b;
        try {
            Log.e(TAG,"检查 : "+name);
            db = new AlbumDataBaseImpl(ctx);
            sq = db.getReadableDatabase();
            String table2 = "gTable";
            String table1 = "eTable";
            // Only two places are searched: gTable under the gesture folder and eTable under the
            // exception folder. A name stored in cTable, mTable or smTable is not found by this
            // check.
            String path1 =Constant.z_constant.Mp4_New_Gesture_path + "/" + name;
            String path2 =Constant.z_constant.Mp4_New_Exception_path + "/" + name;
            Cursor cursor1=sq.query(table2,
                    null, "path=?",
                    new String[]{path1}, null, null, null);
            boolean old=cursor1.moveToNext();

            Cursor cursor2=sq.query(table1,
                    null, "path=?",
                    new String[]{path2}, null, null, null);
            boolean now=cursor2.moveToNext();

            cursor1.close();cursor2.close();
            if(old||now){
                b=true;
            }else {
                b=false;
            }

        }catch (Exception e){
            Log.e(TAG,e.toString());
            b=false;
        }finally {
            if (sq!=null){sq.close();}
            db.close();
        }
        return b;
    }

    @Override
    public  boolean ExceptionVideosExistOnDatabase(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
            // No try block here, so a query failure propagates to the caller. The cursor and both
            // handles are closed separately in each branch before returning.
            cursor=sq.query("eTable",new String[]{"path"},"path=?",
                    new String[]{PATH}, null, null, null);
            if (cursor.moveToNext()){
                cursor.close();
                sq.close();
                db.close();
                return true;
            }else {
                cursor.close();
                sq.close();
                db.close();
                return false;
            }
    }

    @Override
    public boolean ExceptionVideosExistOnDatabase(String PATH, String table_name){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        // table_name goes into the query as the table itself, not as a bound argument, so callers
        // must pass one of the tables that has a path column, such as gTable or cTable. The match
        // is on the exact full path.
        cursor=sq.query(table_name,new String[]{"path"},"path=?",
                new String[]{PATH}, null, null, null);
        if (cursor.moveToNext()){
            cursor.close();
            sq.close();
            db.close();
            return true;
        }else {
            cursor.close();
            sq.close();
            db.close();
            return false;
        }
    }

    @Override
    public List<MachineBitmap> extractImageDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        // The list is created before the try, so if reading fails partway, the items added so far
        // are still returned.
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        try {
            sq = db.getReadableDatabase();
            cursor= sq.query("iTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                // Rows whose file is gone from storage are skipped, not deleted, so they remain in
                // iTable and are skipped again on every later extract.
                String name=cursor.getString(cursor.getColumnIndex("path"));

                //只有file在本地存在的图片
                if (!SomeUtils.ifFileExist(name)){continue;}

                // Image items carry only a file path; no related path or video type is set here.
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (sq!=null){sq.close();}
            if (cursor!=null){cursor.close();}
            db.close();
        }
        return list;
    }

    @Override
    public List<MachineBitmap> extractGestureDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        try {
            sq = db.getReadableDatabase();
            // The query has no ORDER BY, so items come back in whatever order SQLite returns rows,
            // not sorted by date.
            cursor= sq.query("gTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("path"));

                //只有file在本地存在的视频
                if (!SomeUtils.ifFileExist(name)){continue;}

                // relatedPath is read only after the existence check passes, and only the main
                // file is checked; the related file may still be missing.
                String relatedPath=cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                data.setRelatedPath(relatedPath);
                data.setVideoType(1);//手势类型=1
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,"extractGestureDataFromDatabase : "+e.toString());
        }finally {
            if (sq!=null){sq.close();}
            if (cursor!=null){cursor.close();}
            db.close();
        }
        return list;
    }

    @Override
    public List<MachineBitmap> extractExceptionDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        // Here the readable database is opened before the try, so an open failure reaches the
        // caller, unlike the image and gesture extracts which open it inside.
        sq = db.getReadableDatabase();
        try {
            cursor= sq.query("eTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("path"));
                //只有file在本地存在的视频
                if (!SomeUtils.ifFileExist(name)){continue;}

                String relatedPath=cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                data.setRelatedPath(relatedPath);
                data.setVideoType(2);//异常类型=2
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return list;
    }

    @Override
    public List<MachineBitmap> extractCommonDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            cursor= sq.query("cTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("path"));
                if (!SomeUtils.ifFileExist(name)){
                    Log.d("zwh","视频文件是否存在，不存在"+name);
                    continue;
                }

                String relatedPath=cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                data.setRelatedPath(relatedPath);
                // Video types set by the extract methods are 0 for cTable, 1 for gTable, 2 for
                // eTable, 3 for mTable and 4 for smTable, which lets items from different lists be
                // told apart after merging.
                data.setVideoType(0);//类型定义
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return list;
    }

    @Override
    public List<MachineBitmap> extractMonitorDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            cursor= sq.query("mTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("path"));
                //只有file在本地存在的视频
                if (!SomeUtils.ifFileExist(name)){continue;}

                String relatedPath=cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                data.setRelatedPath(relatedPath);
                // Same pattern as the other video extracts, with type 3 for rows from mTable.
                data.setVideoType(3);//类型定义
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return list;
    }

    @Override
    public List<MachineBitmap> extractSecondaryCameraDataFromDatabase(){
        AlbumDataBaseImpl db=null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        List<MachineBitmap> list=new ArrayList<>();
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            cursor= sq.query("smTable",null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("path"));
                //只有file在本地存在的视频
                if (!SomeUtils.ifFileExist(name)){continue;}

                String relatedPath=cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap data=new MachineBitmap();
                data.setFilePath(name);
                data.setRelatedPath(relatedPath);
                // Same pattern again, with type 4 for rows from smTable.
                data.setVideoType(4);//类型定义
                list.add(data);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            sq.close();
            db.close();
        }
        return list;
    }

    @Override
    public void deleteImageBean(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            // Deleting a path that is not stored simply removes zero rows; no error is raised.
            sq.delete("iTable", "path=?", new String[]{PATH});
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    /**
     * Removes a video's row from whichever of the five video tables holds it.
     */
    public void deleteVideoBean(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            // Every one of the five video tables is tried, since the caller gives only a path and
            // not the video type. If one delete throws, the loop stops and the later tables keep
            // any row with that path.
            for (String table : new String[]{"gTable", "eTable", "cTable", "mTable", "smTable"}) {
                sq.delete(table, "path=?", new String[]{PATH});
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void deleteGestureVideo(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        try {
            sq.delete("gTable", "path=?", new String[]{PATH});
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            sq.close();
            db.close();
        }
    }

    @Override
    public void deleteAlermVideo(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        // No try block, so a database error during the delete propagates to the caller.
        sq.delete("eTable", "path=?", new String[]{PATH});
        sq.close();
        db.close();
    }

    @Override
    public void recordImageDownloaded(String date){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getWritableDatabase();
        // The name column receives the date argument as given. There is no lookup before the
        // insert, so recording the same value twice can add a second row unless the table
        // definition forbids it.
        ContentValues c = new ContentValues();
        c.put("name", date);
        sq.insert("diTable", null, c);
        sq.close();
        db.close();
        Log.e(TAG,"image downloaded recorded : "+date);
    }

    @Override
    public  boolean ImageExistOnRecord(String PATH){
        AlbumDataBaseImpl db= null;
        SQLiteDatabase sq=null;
        Cursor cursor=null;
        db = new AlbumDataBaseImpl(ctx);
        sq = db.getReadableDatabase();
        try {
            // The PATH argument is compared with the name column, which recordImageDownloaded
            // fills with its date argument, so callers must pass the same string they recorded.
            // Errors are logged and give false.
            cursor=sq.query("diTable",new String[]{"name"},"name=?",
                    new String[]{PATH}, null, null, null);
            if (cursor.moveToNext()){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }finally {
            if (cursor!=null){cursor.close();}
            if (sq!=null){sq.close();}
            if (db!=null){db.close();}
        }
        return false;
    }

    @Override
    public List<ImageSdBean> getImagesInByDate(String low, String high){
        AlbumDataBaseImpl db= new AlbumDataBaseImpl(ctx);
        SQLiteDatabase sq=db.getReadableDatabase();
        // Both bounds are exclusive: with low "10" and high "20", a row dated exactly "10" or "20"
        // is left out, while "15" is returned. The values are bound as strings, so unless the
        // column type converts them they are compared as text, which follows time order only when
        // all dates share one fixed-width format.
        Cursor cursor=sq.query(
                    "iTable", null,
                "date > ? AND date < ?", new String[]{low,high},
                null, null, "date ASC");
        // Each row becomes a new ImageSdBean holding its path and date strings, so the list stays
        // usable after the cursor and database are closed below.
        List<ImageSdBean> list=new ArrayList<>();
        while (cursor.moveToNext()){
            ImageSdBean item=new ImageSdBean();
            String p=cursor.getString(cursor.getColumnIndex("path"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            item.setPath(p);
            item.setDate(date);
            list.add(item);
        }
        // Closing happens only after the whole loop; there is no try block, so any query or read
        // error propagates to the caller.
        cursor.close();
        sq.close();
        db.close();
        return list;
    }
}
