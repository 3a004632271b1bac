/*
 * Stand-in for the camera device (a device is not rebuilt): a Robolectric shadow of android.hardware.Camera
 * whose takePicture hands the jpeg callback a real JPEG of the scene it is pointed at (an image file, or a
 * plain picture when none is named), plus what the device gives the host side: one back and one front
 * camera for camera1 and camera2, their camcorder profiles, its accelerometer, and a GL preview surface
 * that never comes under Robolectric, so its renderer is driven by hand.
 */
package com.renvinix.water.camera.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** The image the camera is pointed at; null for a plain picture. */
    public static File scene;
    /** The largest digital zoom both camera2 lenses report. */
    public static final float MAX_DIGITAL_ZOOM = 4f;

    private static final String SIZES = "1920x1080,1280x720,640x480";

    @RealObject
    private Camera camera;

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("zoom-supported") == null) {
            parameters.set("picture-size-values", SIZES);
            parameters.set("preview-size-values", SIZES);
            parameters.set("video-size-values", SIZES);
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            StringBuilder ratios = new StringBuilder("100");
            for (int i = 1; i <= 30; i++) {
                ratios.append(',').append(100 + i * 10);
            }
            parameters.set("zoom-ratios", ratios.toString());
            parameters.set("zoom", "0");
        }
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    /**
     * Like a device, answers later on the looper of the thread that asked. The JPEG has the picture
     * size the engine set, turned by the rotation it set, as a device that turns the pixels does.
     */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = getParameters();
        Camera.Size size = parameters.getPictureSize();
        boolean turned = parameters.getInt("rotation") % 180 != 0;
        int width = turned ? size.height : size.width;
        int height = turned ? size.width : size.height;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture(width, height), camera);
            }
        });
    }

    /** The scene as a JPEG of the given size, as the camera sees it. */
    static byte[] picture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap source = scene == null ? null : BitmapFactory.decodeFile(scene.getAbsolutePath());
        if (source == null) {
            picture.eraseColor(Color.rgb(70, 130, 180));
        } else {
            // The middle of the scene, as much as fits the picture's aspect ratio.
            float scale = Math.min(source.getWidth() / (float) width, source.getHeight() / (float) height);
            int w = (int) (width * scale);
            int h = (int) (height * scale);
            int left = (source.getWidth() - w) / 2;
            int top = (source.getHeight() - h) / 2;
            new Canvas(picture).drawBitmap(source, new Rect(left, top, left + w, top + h), new Rect(0, 0, width, height), null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Makes the device's cameras known: camera 0 back, camera 1 front, for camera1 (with their
     * camcorder profiles) and camera2; and its accelerometer, which an OrientationEventListener looks
     * up when it is made, so before the views are.
     */
    public static void install(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
        int[] lenses = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            int[][] qualities = {
                    {CamcorderProfile.QUALITY_HIGH, 1920, 1080}, {CamcorderProfile.QUALITY_1080P, 1920, 1080},
                    {CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_480P, 720, 480},
                    {CamcorderProfile.QUALITY_LOW, 640, 480}};
            for (int[] q : qualities) {
                ShadowCamcorderProfile.addProfile(id, q[0], ShadowCamcorderProfile.createProfile(
                        0, q[0], 2, 2, q[1] * q[2] * 4, 30, q[1], q[2], 3, 96000, 44100, 2));
            }
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = shadowOf(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, lenses[id]);
            shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, MAX_DIGITAL_ZOOM);
            shadowOf(manager).addCamera(String.valueOf(id), characteristics);
        }
    }

    /**
     * Hands the GL preview inside the view the surface a device would: its renderer is told, on a
     * thread of its own, that the surface was created and has the view's size.
     */
    public static void startPreview(View view) throws Exception {
        GLSurfaceView surface = find(view);
        java.lang.reflect.Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(surface);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        Thread thread = new Thread(() -> {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        });
        thread.start();
        thread.join();
    }

    private static GLSurfaceView find(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
