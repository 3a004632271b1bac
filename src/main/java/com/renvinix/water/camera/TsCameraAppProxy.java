/*
 * Uni-app hook that passes the host Application to BaseApplication.init when the app starts;
 * sub-process creation is left empty.
 */
package com.renvinix.water.camera;

import android.app.Application;

import com.renvinix.water.camera.utils.BaseApplication;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class TsCameraAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        BaseApplication.init(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
