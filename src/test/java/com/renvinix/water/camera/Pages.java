package com.renvinix.water.camera;

import com.renvinix.water.camera.device.ShadowCameraDevice;
import com.renvinix.water.camera.example.UniAppHost;
import com.renvinix.water.camera.widget.TsCameraView;
import com.renvinix.water.camera.widget.WatermarkContainer;

import static org.junit.Assert.assertTrue;

import android.view.OrientationEventListener;

import java.lang.reflect.Field;

/**
 * A page with the component, started by the example host.
 */
public class Pages {

    public static UniAppHost start() throws Exception {
        return UniAppHost.start("ts-water-camera");
    }

    /** Started, permissions granted, preview running and the camera open. */
    public static UniAppHost open() throws Exception {
        UniAppHost host = start();
        host.answerPermissions(true);
        TsCameraView camera = camera(host);
        ShadowCameraDevice.startPreview(camera);
        assertTrue("camera opens", host.waitFor(camera::isOpened, 5000));
        return host;
    }

    /** The device turned to orientation degrees, as its orientation sensor reports it. */
    public static void turn(WatermarkContainer container, int orientation) throws Exception {
        Field listener = WatermarkContainer.class.getDeclaredField("mOrientationEventListener");
        listener.setAccessible(true);
        ((OrientationEventListener) listener.get(container)).onOrientationChanged(orientation);
    }

    public static TsCameraView camera(UniAppHost host) {
        return host.view.findViewById(R.id.ot_camera);
    }
}
