/*
 * Holds an image folder and file name, and orders items by the number embedded in the name,
 * largest first.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import android.support.annotation.NonNull;

public class NewFirmwareImagejson implements Comparable<NewFirmwareImagejson>{
    private String jpgfolder;
    private String fileName;

    public String getJpgfolder() {
        return jpgfolder;
    }

    public void setJpgfolder(String jpgfolder) {
        this.jpgfolder = jpgfolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    @Override
    public int compareTo(@NonNull NewFirmwareImagejson o) {
        // A null name on this side sorts before everything.
        String file1=this.fileName;
        if (file1==null) return -1;
        String v1="",v2="";
        // Names not starting with '2' are cut from the first '2' up to the first '.', so
        // "A2345.jpg" yields "2345". Names starting with '2' drop everything from the first '.',
        // or are kept whole if there is none.
        if (!file1.startsWith("2"))
             v1=file1.substring(file1.indexOf("2"),file1.indexOf("."));
        else
            v1=file1.contains(".") ? file1.substring(0,file1.indexOf(".")) : file1;

        String file2=o.getFileName();
        if (!file2.startsWith("2"))
            v2=file2.substring(file2.indexOf("2"),file2.indexOf("."));
        else
            v2=file2.contains(".") ? file2.substring(0,file2.indexOf(".")) : file2;

        long l1=0;
        long l2=0;

        try {
            l1= Long.parseLong(v1);
             l2= Long.parseLong(v2);
        }catch (Exception e)
        {
            return 0;
        }



        // The result is reversed: 2345 against 2400 returns 1, so larger numbers sort first.
        // Digits that fail to parse already returned 0 above.
        if(l1<l2) return 1;
        return l1==l2 ? 0:-1;
    }
}
