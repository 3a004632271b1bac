/*
 * Stand-in for the uni-app SDK (the host program; not served): the hook the host runs when the app starts.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
