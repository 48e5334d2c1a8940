/*
 * Builds on java.io.File for the album: checking and deleting files, renaming finished downloads,
 * finding a photo's matching gesture video, counting files to detect album changes and measuring
 * sizes. Every folder comes from Constant. A folder that is missing or unreadable counts as empty
 * rather than failing, because File.list returns null for it.
 */
package com.lanbetro.tv.Carcam.common.utils;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;

/**
 * File helpers for the album folders and downloads.
 */
public class FileUtils {

    /**
     * Unit codes for getFileOrFilesSize. Any other value returns plain bytes.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // The result of delete is ignored, so a file that cannot be removed stays without any
            // notice.
            file.delete();
        }
    }

    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Renames a finished download, e.g. "x.JPG.tmp" to "x.JPG", replacing an older file of that
     * name.
     */
    public static boolean renameToNewFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        File newFile = new File(newPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        // Returns false when oldPath is missing or the rename fails, for example across file
        // systems. In that case the older file at newPath has already been deleted.
        return oldFile.renameTo(newFile);
    }

    /**
     * Name of the gesture video recorded with a photo: the MP4 in the gesture folder whose
     * stamp (before "_") equals the photo's stamp, e.g. "G20190416120000.JPG" and
     * "20190416120000_30.MP4". Null when there is none.
     */
    public static String getRelatedMp4(String imageName) {
        final String stamp;
        try {
            // Any failure to read a stamp from the photo name returns null instead of throwing.
            stamp = StringUtil.getDateFromImagePath(imageName);
        } catch (Exception e) {
            return null;
        }
        String[] names = new File(Constant.z_constant.Mp4_New_Gesture_path).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The suffix and "_" checks run first, so getDateFromMp4Path only sees names that
                // have a stamp part. For example, "20190416120000_30.MP4" matches the stamp
                // "20190416120000".
                return name.endsWith(".MP4") && name.contains("_") && StringUtil.getDateFromMp4Path(name).equals(stamp);
            }
        });
        // When several videos share the stamp, the first in File.list order wins, and that order
        // is unspecified.
        return names == null || names.length == 0 ? null : names[0];
    }

    /**
     * True when the number of photos now in the album folders differs from the count of the
     * last scan.
     */
    public static boolean checkChangeImg(int lastSum) {
        // For example, 12 photos in image and 3 in alarm_image give 15, so a lastSum of 15 means
        // unchanged. Only counts are compared, so one photo replaced by another reads as
        // unchanged.
        return countFiles(Constant.SDPath.PATH_SYSTEM_IMG, ".JPG")
                + countFiles(Constant.z_constant.Image_New_sd_path, ".JPG") != lastSum;
    }

    /**
     * True when the number of videos now in the video folders differs from the count of the
     * last scan.
     */
    public static boolean checkChangeVideo(int lastSum) {
        // Sums the six video folders. A folder missing on disk adds 0.
        int sum = countFiles(Constant.z_constant.Mp4_New_Gesture_path, ".MP4")
                + countFiles(Constant.z_constant.Mp4_New_Exception_path, ".MP4")
                + countFiles(Constant.z_constant.Mp4_New_Loop_path, ".MP4")
                + countFiles(Constant.z_constant.Mp4_New_Monitor_path, ".MP4")
                + countFiles(Constant.z_constant.Mp4_New_SecondaryCarmera_path, ".MP4")
                + countFiles(Constant.z_constant.Mp4_Cut_path, ".MP4");
        return sum != lastSum;
    }

    private static int countFiles(String dir, final String suffix) {
        // Counts only names directly inside dir, without searching subfolders. The suffix match is
        // case-sensitive, so ".mp4" files are not counted.
        String[] names = new File(dir).list(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(suffix);
            }
        });
        return names == null ? 0 : names.length;
    }

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    public static long getFileSize(File file) {
        // A missing file reports 0, the same as an empty file.
        return file.exists() ? file.length() : 0;
    }

    /**
     * Size of a file, or of all files under a folder, in the unit sizeType (SIZETYPE_B to
     * SIZETYPE_GB).
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        File file = new File(path);
        // A missing path is not a directory, so it goes to getFileSize and gives 0.
        long size = file.isDirectory() ? getFolderSize(file) : getFileSize(file);
        switch (sizeType) {
            case SIZETYPE_KB:
                // For example, 1572864 bytes with SIZETYPE_MB gives 1.5.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recurses into subfolders. listFiles returns null for an unreadable folder, which
                // then adds nothing.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Bytes as "512B", "1.50KB", "20.00MB" or "7.45GB".
     */
    public static String FormetFileSize(long size) {
        // "#.00" always prints two decimals and would drop a leading zero, but every branch that
        // uses it has a value of at least 1.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // For example, 1536 bytes prints "1.50KB". A value just under a boundary, such as
            // 1048575, rounds up and prints "1024.00KB".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        } else {
            return df.format(size / 1073741824.0) + "GB";
        }
    }
}
