package com.renvinix.water.camera.utils;

public class StringUtils {

    /**
     * null, empty and white space only count as blank.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static String returnEmptyWhenNull(String s) {
        return s == null ? "" : s;
    }
}
