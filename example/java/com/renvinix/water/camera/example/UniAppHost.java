/*
 * Hosts one uni-app component under Robolectric and records what it sends back. start must come
 * first: it fills controller, activity, component and view, which every other method uses. Events
 * from the SDK instance go to events, values given to callbacks go to callbacks, and due holds the
 * method names whose callbacks have not answered yet; received, fired and waitFor read these. Each
 * driving method ends with idle, so work the component posted to the main thread has run before it
 * returns.
 */
package com.renvinix.water.camera.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvinix.water.camera.device.ShadowCameraDevice;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as uni-app does it, under Robolectric: runs the registered hook when the app
 * starts, creates the registered component in an Activity and shows its view, applies props, calls
 * the page's methods with JSON arguments and callbacks, answers permission requests, forwards the
 * Activity's lifecycle, and prints every event and callback value it receives.
 */
public class UniAppHost {

    /** An event the component fired, or a value a callback received. */
    public static class Message {
        /**
         * For an event, the type the component fired; for a callback, the name of the called
         * method. received and fired match on this.
         */
        public final String name;
        public final Object data;

        Message(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    /**
     * Copy-on-write lists, so a value added from another thread while received or fired iterate
     * does not break the iteration.
     */
    public final List<Message> events = new CopyOnWriteArrayList<>();
    public final List<Message> callbacks = new CopyOnWriteArrayList<>();
    /**
     * One entry per callback handed out and not yet answered; a name appears once for each such
     * callback.
     */
    public final List<String> due = new CopyOnWriteArrayList<>();
    public ActivityController<Activity> controller;
    public Activity activity;
    public UniComponent<?> component;
    public View view;

    /**
     * App start, then the page that uses the registered component componentName.
     */
    public static UniAppHost start(String componentName) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        JSONObject registration;
        // The whole asset is read into one string: the \A delimiter matches only at the start of
        // input, so next() returns everything.
        try (InputStream in = application.getAssets().open("dcloud_uniplugins.json")) {
            registration = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        String componentClass = null;
        for (Object entry : registration.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            // Each plugin's hook runs as the plugins are scanned, whether or not it holds the
            // wanted component, and before a missing component is reported.
            if (plugin.containsKey("hooksClass")) {
                ((UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).newInstance()).onCreate(application);
            }
            for (Object p : plugin.getJSONArray("plugins")) {
                JSONObject component = (JSONObject) p;
                // When several entries match, the last one scanned wins.
                if ("component".equals(component.getString("type")) && componentName.equals(component.getString("name"))) {
                    componentClass = component.getString("class");
                }
            }
        }
        if (componentClass == null) {
            throw new IllegalArgumentException("no component registered as " + componentName);
        }
        // Installed before the Activity and the component are built, so anything they create finds
        // it already in place.
        ShadowCameraDevice.install(application);

        UniAppHost host = new UniAppHost();
        // setup takes the Activity through create, start and resume, so the component begins
        // inside a resumed Activity.
        host.controller = Robolectric.buildActivity(Activity.class).setup();
        host.activity = host.controller.get();
        // Every event the component fires through this instance is printed and kept in events, in
        // arrival order.
        UniSDKInstance instance = new UniSDKInstance(host.activity, (type, params) -> {
            System.out.println("event " + type + " " + JSON.toJSONString(params));
            host.events.add(new Message(type, params));
        });
        // The component class needs a public constructor taking exactly these three types; fresh
        // empty container and data objects are passed.
        host.component = (UniComponent<?>) Class.forName(componentClass)
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, new AbsVContainer(), new AbsComponentData());
        host.view = host.component.createView();
        host.activity.setContentView(host.view);
        // Runs what the view posted while being attached, such as a permission request, before
        // start returns.
        host.idle();
        return host;
    }

    /**
     * Answers the last permission request as the user would, and forwards the result.
     */
    public void answerPermissions(boolean grant) {
        // The shadow keeps the last request the Activity made; with none made, the call does
        // nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // One result per requested permission, either all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granted in the shadow application before the component hears the result, so a
            // permission check it makes in response already passes.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        component.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    public void prop(String name, String value) throws Exception {
        // getMethods lists public methods only, inherited ones included, so a prop setter must be
        // public; the first one whose annotation name matches gets the value.
        for (Method method : component.getClass().getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                // The value goes in as the single String argument.
                method.invoke(component, value);
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no prop " + name);
    }

    /**
     * Calls the page method name: JSON parameters get args, callback parameters a callback that
     * prints and keeps what it receives; as in uni-app, invoke releases it and invokeAndKeepAlive
     * does not.
     */
    public void call(String name, JSONObject args) throws Exception {
        // The first public UniJSMethod with this name is called; overloads are not told apart.
        for (Method method : component.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == UniJSCallback.class) {
                        // Added before the method runs, so a callback answered during the call is
                        // already counted; two callback parameters add the name twice.
                        due.add(name);
                        values[i] = new UniJSCallback() {
                            private boolean released;

                            @Override
                            public void invoke(Object data) {
                                // invoke records through invokeAndKeepAlive first and then marks
                                // the callback released, so every later invoke or
                                // invokeAndKeepAlive is ignored.
                                invokeAndKeepAlive(data);
                                released = true;
                            }

                            @Override
                            public void invokeAndKeepAlive(Object data) {
                                if (released) {
                                    return;
                                }
                                System.out.println("callback " + name + " " + JSON.toJSONString(data));
                                callbacks.add(new Message(name, data));
                                // Removes one entry of the name, so each value received settles
                                // one outstanding callback of that method.
                                due.remove(name);
                            }
                        };
                    } else {
                        // Every non-callback parameter gets the same args object, or an empty one
                        // when args is null.
                        values[i] = args == null ? new JSONObject() : args;
                    }
                }
                method.invoke(component, values);
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    public void pause() {
        controller.pause();
        // The Activity is paused first, and only then is the component told.
        component.onActivityPause();
        idle();
    }

    public void resume() {
        controller.resume();
        component.onActivityResume();
        idle();
    }

    /** The page closed: the component told of the pause and the destroy, as an Activity ends. */
    public void destroy() {
        pause();
        component.onActivityDestroy();
        // The Activity is stopped and destroyed only after the component has handled its own
        // destroy.
        controller.stop().destroy();
        idle();
    }

    /** Runs what is due on the main thread. */
    public void idle() {
        // Advances the paused main looper's clock by 20 ms and runs every task that falls due
        // within it, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Runs the main thread until done holds, for at most millis; whether it held. */
    public boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is wall-clock time, while each round also moves the looper clock 20 ms;
        // other threads get real time through the 10 ms sleep.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            // Checked after an idle, so even a zero timeout gets one round of main-thread work
            // before the answer.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /**
     * Values received by callbacks of method name, in arrival order; empty when there are none.
     */
    public List<Object> received(String name) {
        List<Object> found = new ArrayList<>();
        for (Message m : callbacks) {
            if (m.name.equals(name)) {
                found.add(m.data);
            }
        }
        return found;
    }

    /**
     * Params of each fired event of this type, oldest first; the unchecked cast assumes each
     * event's data is a Map.
     */
    public List<Map<String, Object>> fired(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Message m : events) {
            if (m.name.equals(type)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> params = (Map<String, Object>) m.data;
                found.add(params);
            }
        }
        return found;
    }
}
