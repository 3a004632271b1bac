package com.renvinix.water.camera.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shown on the main thread, whichever thread calls.
     */
    public static void showShort(int resId) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show());
    }
}
