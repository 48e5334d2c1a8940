package com.lanbetro.tv.Carcam.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Details of the phone itself.
 */
public class PhoneInfo {
    private final TelephonyManager telephonyManager;

    public PhoneInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The SIM's phone number without a "+86" prefix, or null when it is unknown or the
     * permission is missing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getNativePhoneNumber() {
        try {
            String number = telephonyManager == null ? null : telephonyManager.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
