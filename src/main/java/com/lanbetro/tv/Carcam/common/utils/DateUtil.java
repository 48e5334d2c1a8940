/*
 * Converts between stamp formats by parsing with one SimpleDateFormat and formatting with another.
 * New formatters are created on every call, so no formatter state is shared between threads.
 * Parsing always uses Locale.ENGLISH, while toNewDateEx and getTimeByHHMMx format output in the
 * phone's default locale.
 */
package com.lanbetro.tv.Carcam.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for display. Recorder file names carry "yyyyMMddHHmmss" stamps, trips carry
 * "yyyy-MM-dd" days.
 */
public class DateUtil {
    /** English day, e.g. "Apr 16, 2019". SomeUtils parses separator dates back with it. */
    public static final String ENGLISH_DATE = "MMM dd, yyyy";

    private static String reformat(String text, String from, String to) throws ParseException {
        // SimpleDateFormat is lenient by default, so an out-of-range day such as "20190432" rolls
        // over to May 2 instead of failing.
        Date date = new SimpleDateFormat(from, Locale.ENGLISH).parse(text);
        return new SimpleDateFormat(to, Locale.ENGLISH).format(date);
    }

    /**
     * "20190416..." (at least the 8 digits of the day) to "Apr 16, 2019".
     */
    public static String toNewDateEnglishEx(String stamp) throws ParseException {
        // Throws StringIndexOutOfBoundsException rather than ParseException when stamp has fewer
        // than 8 characters.
        return reformat(stamp.substring(0, 8), "yyyyMMdd", ENGLISH_DATE);
    }

    /**
     * "20190416120000" to the given pattern, e.g. "MM-dd HH:mm"; the text is returned unchanged
     * when it is not a time stamp.
     */
    public static String toNewDateEx(String stamp, String pattern) {
        try {
            // For example, "20190416120000" with "MM-dd HH:mm" gives "04-16 12:00". parse reads
            // only from the start of the text, so anything after the stamp is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault())
                    .format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse(stamp));
        } catch (ParseException e) {
            return stamp;
        }
    }

    /**
     * Trip day "2019-04-16" to "Apr 16, 2019"; other text is returned unchanged.
     */
    public static String toEnglishDate(String day) {
        try {
            return reformat(day, "yyyy-MM-dd", ENGLISH_DATE);
        } catch (Exception e) {
            return day;
        }
    }

    /**
     * Trip day "2019-04-16" to "Tue, Apr 16, 2019" for titles; other text is returned unchanged.
     */
    public static String toEnglishDateEx(String day) {
        try {
            return reformat(day, "yyyy-MM-dd", "EEE, " + ENGLISH_DATE);
        } catch (Exception e) {
            return day;
        }
    }

    /**
     * Share time, seconds since 1970 as text, to "yyyy-MM-dd HH:mm"; other text is returned
     * unchanged.
     */
    public static String getTimeByHHMMx(String seconds) {
        try {
            // For example, "1555416000" becomes 1555416000000 ms. Text that is not a number, or
            // null, falls to the catch and is returned as given.
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
        } catch (Exception e) {
            return seconds;
        }
    }

    /**
     * Milliseconds as text to the "yyyyMMdd_HHmmss" stamp of the recorder's image names, which the
     * album reads from frame captures as well (AlbumUtils, StringUtil.getDateFromImagePathCapture).
     */
    public static String getPhotoTime(String millis) {
        // Unlike the other methods, this one throws NumberFormatException for non-numeric text. It
        // formats in the phone's time zone.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(Long.parseLong(millis)));
    }
}
