package com.ixrorex.utils;

public class StringUtility {

    /**
     * The first len bytes of data as upper-case hex pairs separated by spaces, for logging:
     * {0x1B, 0x76, 0x00} gives "1B 76 00". len is cut to the array's length.
     */
    public static String ByteArrayToString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        int count = Math.min(len, data.length);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
