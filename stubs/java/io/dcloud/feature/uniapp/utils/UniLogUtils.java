/*
 * Stand-in for the uni-app SDK (the host program; not served): its log helper.
 */
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

public class UniLogUtils {

    public static void e(String msg) {
        Log.e("uniapp", msg);
    }
}
