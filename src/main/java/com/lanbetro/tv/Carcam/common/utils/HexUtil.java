/*
 * Hex text is converted pair by pair with Integer.parseInt, and bytes are converted with
 * String.format.
 */
package com.lanbetro.tv.Carcam.common.utils;

/**
 * Hex text to bytes and back, e.g. "A1B2" and {0xA1, 0xB2}.
 */
public class HexUtil {

    public static byte[] hex2byte(String hex) {
        // Digits may be upper or lower case. An odd trailing digit is ignored, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits per byte, no separators.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -95 into 161, which prints as "A1".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
