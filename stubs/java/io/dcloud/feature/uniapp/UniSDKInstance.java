/*
 * Stand-in for the uni-app SDK (the host program that loads this plug-in; not served): a page instance
 * holding the Activity it runs in, and the sink the host reads the components' events from.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {

    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context context;
    private final EventListener eventListener;

    public UniSDKInstance(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        eventListener.onEvent(type, params);
    }
}
