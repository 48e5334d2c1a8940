/*
 * Fills one integer into a format string, with digits written the way the device's default locale
 * writes them.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh.utils;

import java.util.Locale;

public class Utils {

    /**
     * Fills the single number of a format string such as "Updated %1$d minutes ago".
     */
    public static String format(String format, int value) {
        return String.format(Locale.getDefault(), format, value);
    }
}
