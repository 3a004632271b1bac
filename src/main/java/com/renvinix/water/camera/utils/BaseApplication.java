/*
 * Holds the application Context in a static field; init must run before getInstance, which
 * otherwise returns null.
 */
package com.renvinix.water.camera.utils;

import android.app.Application;
import android.content.Context;

public class BaseApplication {
    private static Context mContext;

    public static void init(Application application) {
        mContext = application.getApplicationContext();
    }

    public static Context getInstance() {
        return mContext;
    }
}
