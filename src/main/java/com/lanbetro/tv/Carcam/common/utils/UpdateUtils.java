/*
 * Decides from two version strings whether an update applies. One method reduces a dotted local
 * version to its digits and compares it character by character with an undotted server string. The
 * other compares dotted segments as integers.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.util.Log;

public class UpdateUtils {
    private static final String TAG = "UpdateUtils";

    public static boolean newcheckIfUserShouldUpdate(String myVersion,String versionOnServer){//本地版本号更大返回true,否返回false

        if (myVersion==null||versionOnServer==null){
            return false;
        }
        StringBuilder builder=new StringBuilder(myVersion);

        builder.deleteCharAt(1);
        builder.deleteCharAt(2);
        builder.deleteCharAt(3);
        String myV=builder.toString();


        // Digits are compared one character at a time, and the server string must be at least as
        // long as the reduced local one or charAt throws.
        for (int i =0; i< myV.length(); i++){
            char localVersion=myV.charAt(i);
            char serverVersion=versionOnServer.charAt(i);

            if (localVersion >serverVersion){
                return true;
            }else if (localVersion<serverVersion){
                return false;
            }
        }

        return false;

    }

    public static boolean compareVersion(String myVersion,String versionOnServer) {

        // A null local version counts as needing an update. Segments are compared numerically,
        // with the server taking the first position; local segments missing against the server
        // count as zero.
        if (myVersion==null){
            return true;
        }
        Log.e(TAG,myVersion+" : "+versionOnServer);
        String[] strArray1 = myVersion.split("\\.");
        String[] strArray2 = versionOnServer.split("\\.");

        // Local "1.2" against server "1.2.1" returns true at the third segment. Local "1.2.1"
        // against server "1.2" returns false, because extra local segments are never read.
        for (int i = 0; i < strArray2.length; i++) {
            int v11 = Integer.parseInt(strArray2[i]);
            int v22 = i < strArray1.length ? Integer.parseInt(strArray1[i]) : 0;
            Log.e(TAG,"本地 ： " + myVersion+" # 服务器 ： "+versionOnServer);
            if (v11 > v22) {
                return true;
            }else if (v11 < v22){
                return false;
            }
        }
        return false;
    }
}
