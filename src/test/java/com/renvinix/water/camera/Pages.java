/*
 * Shared steps for the component tests. They start the page under the registered component name,
 * open the camera, and reach into views and the camera. This lets a test act as the device's
 * sensors, the watermark web page or the camera library would.
 */
package com.renvinix.water.camera;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.renvinix.water.camera.device.ShadowCameraDevice;
import com.renvinix.water.camera.example.UniAppHost;
import com.renvinix.water.camera.widget.TsCameraView;
import com.renvinix.water.camera.widget.WatermarkContainer;
import com.renvinix.water.camera.widget.WatermarkView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A page with the component, started by the example host.
 */
public class Pages {

    public static UniAppHost start() throws Exception {
        // The name must match a component entry in the plugin registration, or start throws.
        return UniAppHost.start("ts-water-camera");
    }

    /** Started, permissions granted, preview running and the camera open. */
    public static UniAppHost open() throws Exception {
        UniAppHost host = start();
        // Granted before the preview starts, so opening is not held back by the permission.
        host.answerPermissions(true);
        TsCameraView camera = camera(host);
        ShadowCameraDevice.startPreview(camera);
        // Fails the calling test when the camera is not open within 5 seconds.
        assertTrue("camera opens", host.waitFor(camera::isOpened, 5000));
        return host;
    }

    /** The device turned to orientation degrees, as its accelerometer reads gravity then. */
    public static void turn(WatermarkContainer container, int orientation) {
        SensorManager sensors = (SensorManager) container.getContext().getSystemService(Context.SENSOR_SERVICE);
        // Orientation 0 gives angle 90° and values {0, 9.81, 0}, gravity along y; orientation 90
        // gives angle 0 and values {-9.81, 0, 0}.
        double angle = Math.toRadians(90 - orientation);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{(float) (-9.81 * Math.cos(angle)), (float) (9.81 * Math.sin(angle)), 0f})
                .build());
    }

    /** The watermark page loaded, as the WebView tells it. */
    public static WatermarkView pageLoaded(UniAppHost host) {
        WatermarkView page = container(host).getWatermarkView();
        // Calls the view's client directly with the asset URL the view loads, then idles so work
        // it posts runs.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/water/index.html");
        host.idle();
        return page;
    }

    /** The watermark page reports the size it drew, as its script does. */
    public static void pageReportsSize(UniAppHost host, int width, int height) throws Exception {
        // The object the view registered under nativeWatermark; its class need not be public, so
        // the method is made accessible.
        Object bridge = shadowOf(container(host).getWatermarkView()).getJavascriptInterface("nativeWatermark");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        // For 300 and 200 the message is
        // {"type":"watermarkSize","data":{"width":300,"height":200}}.
        postMessage.invoke(bridge, "{\"type\":\"watermarkSize\",\"data\":{\"width\":" + width + ",\"height\":" + height + "}}");
        host.idle();
    }

    public static WatermarkContainer container(UniAppHost host) {
        return host.view.findViewById(R.id.mc_watermark_container);
    }

    /** The listeners the camera tells, in the order they were added. */
    @SuppressWarnings("unchecked")
    public static List<CameraListener> listeners(TsCameraView camera) throws Exception {
        // A private field of the library's CameraView; the returned list is the live one, so
        // callers see later changes.
        Field field = CameraView.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        return (List<CameraListener>) field.get(camera);
    }

    public static TsCameraView camera(UniAppHost host) {
        return host.view.findViewById(R.id.ot_camera);
    }
}
