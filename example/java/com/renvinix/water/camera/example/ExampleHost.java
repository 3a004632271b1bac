/*
 * Drives the component through one scripted page read from the JSON file named by the page system
 * property. It picks the camera scene, starts the host, answers the permission prompt, starts the
 * preview on the host view and applies the props. It then replays the steps in order, and each
 * step's main-thread work runs before the next. After the last step it waits for the callbacks
 * still due.
 */
package com.renvinix.water.camera.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvinix.water.camera.device.ShadowCameraDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs one page file (-Dpage=...) the way uni-app runs a page using the component:
 * {"component", "scene", "permission": "grant"|"deny", "props": {...},
 *  "steps": [{"call": name, "args": {...}} | {"lifecycle": "pause"|"resume"|"destroy"} | {"sleep": ms}]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        JSONObject page = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("page"))), StandardCharsets.UTF_8));
        if (page.containsKey("scene")) {
            // Set before start, so the shadow camera device already holds the scene when the
            // component is built.
            ShadowCameraDevice.scene = new File(page.getString("scene"));
        }
        UniAppHost host = UniAppHost.start(page.getString("component"));
        // Any value other than "grant", a missing key included, answers the prompt with a denial.
        host.answerPermissions("grant".equals(page.getString("permission")));
        ShadowCameraDevice.startPreview(host.component.getHostView());
        // Props are applied in the parsed object's key order, each as a string, so a number such
        // as 2 arrives as "2".
        JSONObject props = page.containsKey("props") ? page.getJSONObject("props") : new JSONObject();
        for (String name : props.keySet()) {
            host.prop(name, props.getString(name));
        }
        // A step matching none of the forms is skipped; call is checked first, so a step with both
        // call and lifecycle only calls.
        for (Object s : page.getJSONArray("steps")) {
            JSONObject step = (JSONObject) s;
            if (step.containsKey("call")) {
                host.call(step.getString("call"), step.getJSONObject("args"));
            } else if ("pause".equals(step.getString("lifecycle"))) {
                host.pause();
            } else if ("resume".equals(step.getString("lifecycle"))) {
                host.resume();
            } else if ("destroy".equals(step.getString("lifecycle"))) {
                host.destroy();
            } else if (step.containsKey("sleep")) {
                // A sleep idles the main looper for the given milliseconds, because the supplier
                // never holds and waitFor only stops at its deadline.
                host.waitFor(() -> false, step.getLongValue("sleep"));
            }
        }
        // Waits up to 20 seconds for every callback handed out by call to get a value; names still
        // due are only printed, and the run still passes.
        if (!host.waitFor(host.due::isEmpty, 20000)) {
            System.out.println("no answer from " + host.due);
        }
    }
}
