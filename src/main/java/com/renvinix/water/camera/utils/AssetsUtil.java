/*
 * Static shortcuts to app strings, drawables, colors and dimensions through the Context stored by
 * BaseApplication, which must be initialised first.
 */
package com.renvinix.water.camera.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AssetsUtil {

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return BaseApplication.getInstance().getString(resId, args);
    }

    public static Drawable getDrawable(int resId) {
        return BaseApplication.getInstance().getResources().getDrawable(resId);
    }

    /**
     * Accepts only # or 0x prefixes, turning 0x into #, so 0xFF3366 parses as #FF3366; other input
     * or an unparsable value returns null.
     */
    public static Integer getColor(String color) {
        Integer result = null;
        if (!TextUtils.isEmpty(color) && (color.startsWith("#")||color.startsWith("0x"))) {
            color = color.replace("0x", "#");
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Integer getColor(int resId) {
        return BaseApplication.getInstance().getResources().getColor(resId);
    }

    public static float getDimen(int resId) {
        return BaseApplication.getInstance().getResources().getDimension(resId);
    }
}
