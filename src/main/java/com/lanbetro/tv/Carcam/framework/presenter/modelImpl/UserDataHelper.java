/*
 * Stores the signed-in user's account data in a local SQLite database reached through
 * DataBaseImpl. It uses four tables: baseUserTable holds nickname, password, telephone and
 * "yes"/"no" flags for QQ, Sina and WeChat sign-in; QQTable and SINATable hold third-party tokens
 * and profiles; mehomeUserIconTable holds an icon URL. Each call opens its own database handle
 * rather than keeping one open between calls. Third-party sign-in takes two steps: saveUserQQ or
 * saveUserWeibo stores the token row, then saveUserAfterQQAuth or saveUserAfterWeiboAuth copies
 * that row's nickname and token into a new baseUserTable row together with the phone number. Most
 * readers take a table's first row, while ifLogined takes the last row.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.presenter.model.IUserDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;

public class UserDataHelper implements IUserDataHelper {

    /**
     * Each method opens a database from this helper, except getMehomeUser and getUserTelephone,
     * which build their own DataBaseImpl from ctx.
     */
    private DataBaseImpl db = null;
    private String TAG = "userDataBase";
    /**
     * Kept only so getMehomeUser and getUserTelephone can construct a separate DataBaseImpl.
     */
    private Context ctx;

    public UserDataHelper(Context ctx){
        db = new DataBaseImpl(ctx);
        this.ctx = ctx;
    }

    /**
     * Appends a baseUserTable row for a phone-registered account with all three third-party flags
     * set to "no"; existing rows are not replaced, so repeated calls leave several rows.
     */
    @Override
    public void saveUser(String username, String password, String telephone)  throws Exception{
        Log.e(TAG, "saveUser");
        SQLiteDatabase bookstore = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nickname", username);
        values.put("password", password);
        values.put("telephone", telephone);
        values.put("ifQQ", "no");
        values.put("ifSina", "no");
        values.put("ifWechat", "no");
        bookstore.insert("baseUserTable", null, values);
        bookstore.close();
        Log.e(TAG, "saveUser" + " 成功");
    }

    /**
     * Records a QQ sign-in: marks the base account as QQ-linked, then inserts the token and
     * profile into QQTable.
     */
    @Override
    public void saveUserQQ(String openId, String accessToken, String expires_in,
                           String userName, String image_url) {
        SQLiteDatabase bookstore = db.getWritableDatabase();
        //读取手机号
        Cursor cursor = bookstore.query("baseUserTable", null, null, null, null, null,
                null);
        //修改ifQQ为yes
        ContentValues values = new ContentValues();
        if(cursor.moveToFirst()){
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            // The flag is set only when the first base row already has a phone number; with an
            // empty table or a null telephone, the QQ row is still inserted below.
            if(telephone != null){
                values.put("ifQQ", "yes");
                // With a null where clause the update sets ifQQ to "yes" on every baseUserTable
                // row, not just the first one read.
                bookstore.update("baseUserTable", values, null, null);
                Log.d(TAG, "用户基本数据库更新完毕");
            }else{
                Log.d(TAG, "基本用户数据的表格不存在?!");
            }
        }
        // values is reused for the QQTable insert, and clearing it keeps the ifQQ entry from being
        // written as a QQTable column.
        values.clear();
        values.put("openid", openId);
        values.put("access_token",accessToken);
        values.put("expires_in", expires_in);
        values.put("nickName", userName);
        values.put("profile_image_url", image_url);
        bookstore.insert("QQTable", null, values);
        cursor.close();
        bookstore.close();
        Log.d(TAG, "qq数据库创建并关闭");
    }

    /**
     * Same steps as saveUserQQ for Sina: sets ifSina on every base row when the first row has a
     * telephone, then stores the profile in SINATable under that table's own column names (uid,
     * token, expiresTime).
     */
    @Override
    public void saveUserWeibo(String uid, String access_token, String expires_in,
                              String userName, String profile_image_url) {
        SQLiteDatabase bookstore = db.getWritableDatabase();
        //读取手机号
        Cursor cursor = bookstore.query("baseUserTable", null, null, null, null, null,
                null);
        //修改ifSina为yes
        ContentValues values = new ContentValues();
        if(cursor.moveToFirst()){
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            if(telephone != null){
                values.put("ifSina", "yes");
                bookstore.update("baseUserTable", values, null, null);
                Log.d(TAG, "用户基本数据库更新完毕");
            }else{
                Log.d(TAG, "基本用户数据的表格不存在?!");
            }
        }
        // Clearing drops the ifSina entry before the same ContentValues is reused for the
        // SINATable insert.
        values.clear();
        values.put("uid", uid);
        values.put("token",access_token);
        values.put("expiresTime", expires_in);
        values.put("nickName", userName);
        values.put("profile_image_url", profile_image_url);
        bookstore.insert("SINATable", null, values);
        cursor.close();
        bookstore.close();
        Log.d(TAG, "weibo数据库创建并关闭");
    }

    /**
     * Treats the user as logged in when the last baseUserTable row has a non-null telephone, and
     * returns false on an empty table. For example, if the last row was added by
     * saveUserAfterQQAuth(null), this returns false even when an earlier row has a number.
     */
    @Override
    public boolean ifLogined(){
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取手机号
        Cursor cursor = bookstore.query("baseUserTable", null, null, null, null, null,
                null);
        if(cursor.moveToLast()){
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            if(telephone != null){
                Log.d(TAG, "具有用户的登录信息");
                bookstore.close();
                return true;
            }else{
                Log.d(TAG, "没有用户的登录数据");
                bookstore.close();
                return false;
            }
        }
        cursor.close();
        bookstore.close();
        return false;
    }

    /**
     * Second step of Weibo sign-in: creates a base account row from the first SINATable row, so it
     * saves nothing unless saveUserWeibo ran first.
     */
    @Override
    public void saveUserAfterWeiboAuth(String telephone){
        SQLiteDatabase bookstore = db.getWritableDatabase();
        //读取微博user name
        Cursor cursor = bookstore.query("SINATable", null, null, null, null,
                null, null);
        // If SINATable is empty, nothing is saved.
        if(!cursor.moveToFirst()){
            cursor.close();
            bookstore.close();
            return;
        }
        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        // The Weibo access token fills the base row's password column.
        String password = cursor.getString(cursor.getColumnIndex("token"));
        //标记第三方来源
        ContentValues values = new ContentValues();
        values.put("nickname", nickName);
        values.put("password", password);
        values.put("telephone",telephone);
        values.put("ifQQ", "no");
        // Only ifSina is "yes", which marks this row as coming from Weibo.
        values.put("ifSina","yes");
        values.put("ifWechat","no");
        bookstore.insert("baseUserTable", null, values);
        cursor.close();
        bookstore.close();
        Log.d(TAG,"微博授权后保存用户电话号码成功");
    }

    /**
     * Mirror of saveUserAfterWeiboAuth for QQ: takes nickName and access_token from the first
     * QQTable row, stores the token as the password and sets only ifQQ to "yes".
     */
    @Override
    public void saveUserAfterQQAuth(String telephone) {
        SQLiteDatabase bookstore = db.getWritableDatabase();
        //读取QQ user name
        Cursor cursor = bookstore.query("QQTable", null, null, null, null,
                null, null);
        // If QQTable is empty, nothing is saved.
        if(!cursor.moveToFirst()){
            cursor.close();
            bookstore.close();
            return;
        }
        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        String password = cursor.getString(cursor.getColumnIndex("access_token"));
        //标记第三方来源
        ContentValues values = new ContentValues();
        values.put("nickname", nickName);
        values.put("password", password);
        values.put("telephone",telephone);
        values.put("ifQQ", "yes");
        values.put("ifSina","no");
        values.put("ifWechat","no");
        bookstore.insert("baseUserTable", null, values);
        cursor.close();
        bookstore.close();
        Log.d(TAG,"QQ授权后保存用户电话号码成功");
    }

    /**
     * Builds a profile tagged "weibo" from the first SINATable row's nickname and avatar URL; the
     * profile object itself is never null.
     */
    @Override
    public MehomeUser getWeiboUserProfile() {
        MehomeUser mehomeUser = new MehomeUser();
        mehomeUser.setLogin_type("weibo");
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取SINATable  取出头像 名字
        Cursor cursor = bookstore.query("SINATable", null, null, null, null, null,
                null);
        // An empty SINATable gives a profile with no name or image.
        String nickName = null;
        String image_url = null;
        if(cursor.moveToFirst()){
            nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            image_url = cursor.getString(cursor.getColumnIndex("profile_image_url"));
        }
        mehomeUser.setUserName(nickName);
        mehomeUser.setImage_url(image_url);
        cursor.close();
        bookstore.close();
        return mehomeUser;
    }

    /**
     * Same as getWeiboUserProfile, but tagged "qq" and read from QQTable.
     */
    @Override
    public MehomeUser getQQUserProfile() {
        MehomeUser mehomeUser = new MehomeUser();
        mehomeUser.setLogin_type("qq");
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取QQTable  取出头像 名字
        Cursor cursor = bookstore.query("QQTable", null, null, null, null, null,
                null);
        // An empty QQTable gives a profile with no name or image.
        String nickName = null;
        String image_url = null;
        if(cursor.moveToFirst()){
            nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            image_url = cursor.getString(cursor.getColumnIndex("profile_image_url"));
        }
        mehomeUser.setUserName(nickName);
        mehomeUser.setImage_url(image_url);
        cursor.close();
        bookstore.close();
        return  mehomeUser;
    }

    /**
     * Returns the nickname of the first baseUserTable row, whichever sign-in path created it.
     */
    @Override
    public String getMehomeNickName() {
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取昵称
        Cursor cursor = bookstore.query("baseUserTable", null, null, null, null, null,
                null);
        // An empty baseUserTable gives null, as getMehomeUser does.
        String Nickname = null;
        if(cursor.moveToFirst()){
            Nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        }
        cursor.close();
        bookstore.close();
        return Nickname;
    }

    @Override
    public String getQQNickName() {
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取qq昵称
        Cursor cursor = bookstore.query("QQTable", null, null, null, null, null,
                null);
        // An empty QQTable gives null.
        String nickName = null;
        if(cursor.moveToFirst()){
            nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        }
        cursor.close();
        bookstore.close();
        return nickName;
    }

    @Override
    public String getWeiboNickName() {
        SQLiteDatabase bookstore = db.getReadableDatabase();
        //读取微博昵称
        Cursor cursor = bookstore.query("SINATable", null, null, null, null, null,
                null);
        // An empty SINATable gives null.
        String nickName = null;
        if(cursor.moveToFirst()){
            nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        }
        cursor.close();
        bookstore.close();
        return nickName;
    }

    @Override
    public void saveUserWechat() {

    }

    /**
     * Returns null when baseUserTable is empty; otherwise returns a "mehome" user with the first
     * row's nickname and the icon stored by saveUserIcon. The local db shadows the field and comes
     * from a new DataBaseImpl.
     */
    @Override
    public MehomeUser getMehomeUser() {
        DataBaseImpl dataBase = new DataBaseImpl(this.ctx);
        SQLiteDatabase db = dataBase.getReadableDatabase();
        Cursor cursor = db.query("baseUserTable",null,null,null,null,null,null);

        if(cursor.moveToFirst()) {

            //save user
            MehomeUser user = new MehomeUser();
            user.setLogin_type("mehome");
            user.setUserName(cursor.getString(cursor.getColumnIndex("nickname")));

            //save user icon
            Cursor cursor1 = db.query("mehomeUserIconTable",null,"id = "+1,null,null,null,null);
            // Each matching row overwrites the URL, so the last id 1 row read wins; with no icon
            // row the image URL is left unset.
            while(cursor1.moveToNext()) {
                 user.setImage_url(cursor1.getString(cursor1.getColumnIndex("icon_url")));
            }
            cursor.close();
            cursor1.close();
            db.close();
            return user;
        }
        else{
            return null;
        }
    }

    /**
     * Writes the URL under the fixed id 1 that both icon readers query. This is an insert, not an
     * update, so a second call adds a row or fails depending on how the table constrains id.
     */
    @Override
    public void saveUserIcon(String iconUrl) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("icon_url",iconUrl);
        values.put("id",1); //固定id=1
        db.insert("mehomeUserIconTable",null,values);
        Log.d(TAG,"保存用户头像url : "+iconUrl);
        db.close();
    }

    /**
     * 获取用户自己的mehome头像
     */
    @Override
    public String getMehomeIconUrl() {
        String image_url = null;
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cursor = db.query("mehomeUserIconTable",null,"id=1",null,null,null,null);
        // Takes the first id 1 row, whereas getMehomeUser keeps the last one it reads; returns
        // null when there is no row or its icon_url is null.
        if(cursor.moveToFirst()) {
            image_url = cursor.getString(cursor.getColumnIndex("icon_url"));
        }
        if (image_url!=null) {
            db.close();
            return image_url;
        }else{
            cursor.close();
            db.close();
            return null;
        }
    }

    /**
     * Returns the first base row's phone number, or null for an empty table or for a row without
     * one, such as a row saved by saveUser with a null telephone.
     */
    @Override
    public String getUserTelephone() {
        DataBaseImpl dataBase = new DataBaseImpl(this.ctx);
        SQLiteDatabase db = dataBase.getReadableDatabase();
        Cursor cursor = db.query("baseUserTable",null,null,null,null,null,null);
        if(cursor.moveToFirst()){
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            db.close();
            // Logs only whether the number exists, not its value.
            Log.e(TAG,telephone==null?"telephone is null":"telephone is present");
            return telephone;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Empties all four tables used here (account rows, icon, and both third-party token rows); the
     * tables themselves remain.
     */
    @Override
    public void deleteAll(){
        SQLiteDatabase db = this.db.getWritableDatabase();
        db.delete("baseUserTable", null, null);
        db.delete("mehomeUserIconTable", null, null);
        db.delete("QQTable",null,null);
        db.delete("SINATable",null,null);
        db.close();
    }
}
