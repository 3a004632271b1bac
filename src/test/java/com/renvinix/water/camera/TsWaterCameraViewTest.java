/*
 * Runs the camera component end to end through the example host and the shadow camera device. It
 * covers building the view, the permission flow, props, taking photos, lifecycle, and a picture
 * that fails to decode. Photos are requested through the page method and awaited through the
 * recorded callback values. The results are then checked against the files written.
 */
package com.renvinix.water.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.renvinix.water.camera.device.ShadowCameraDevice;
import com.renvinix.water.camera.example.UniAppHost;
import com.renvinix.water.camera.utils.AssetsUtil;
import com.renvinix.water.camera.widget.TsCameraView;
import com.renvinix.water.camera.widget.WatermarkContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TsWaterCameraViewTest {

    @Test
    public void startRunsTheHookAndBuildsTheView() throws Exception {
        UniAppHost host = Pages.start();
        // Read straight after start with no other setup, so it depends on what start did, the
        // hooks' onCreate among it.
        assertEquals("未知错误", AssetsUtil.getString(R.string.base_unkown_error));
        // The view start set as content is the layout's root.
        assertEquals(R.id.water_camera_layout, host.view.getId());
        WatermarkContainer container = host.view.findViewById(R.id.mc_watermark_container);
        WebView page = container.getWatermarkView();
        // Building the view already made the watermark WebView load its asset page.
        assertEquals("file:///android_asset/water/index.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(host.view.findViewById(R.id.chronometer));
    }

    @Test
    public void permissionsMissingDeniedGranted() throws Exception {
        UniAppHost host = Pages.start();
        TsCameraView camera = Pages.camera(host);
        // The first onReceive event, fired during start before any answer, reports code -1.
        Map<String, Object> requested = host.fired("onReceive").get(0);
        assertEquals(-1, requested.get("code"));
        // The camera permission is the first one asked for.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);

        host.answerPermissions(false);
        // Index 1: the denial's event follows the one from start, and its msg names the missing
        // permission.
        String denied = (String) host.fired("onReceive").get(1).get("msg");
        assertTrue(denied, denied.contains(Manifest.permission.CAMERA));
        ShadowCameraDevice.startPreview(camera);
        // With the permission denied, the preview runs but the camera stays closed for the whole
        // 500 ms.
        assertFalse(host.waitFor(camera::isOpened, 500));

        // Answers the same recorded request again, this time granted.
        host.answerPermissions(true);
        assertTrue(host.waitFor(camera::isOpened, 5000));
    }

    @Test
    public void propsAreAppliedAndEchoed() throws Exception {
        UniAppHost host = Pages.open();
        TsCameraView camera = Pages.camera(host);
        host.prop("quality", "1");
        // With quality 1 the first luminance table entry is 1, which jpegQuality reads as 100;
        // with quality 2 it is 16, read as 50.
        assertEquals(100, jpegQuality(takePhoto(host).getString("url")));
        host.prop("quality", "2");
        assertEquals(50, jpegQuality(takePhoto(host).getString("url")));
        // Each prop call fires one onPropsChange. Index 0 is quality 1 and index 1 is quality 2.
        // Indexes 2 to 5 are the four mode and cameraIndex calls, so index 2 is mode 1 and index 5
        // is cameraIndex 0.
        assertEquals("2", host.fired("onPropsChange").get(1).get("quality"));

        // Each of these restarts the camera; no photo is taken while it does.
        host.prop("mode", "1");
        assertEquals(Mode.VIDEO, camera.getMode());
        host.prop("mode", "0");
        assertEquals(Mode.PICTURE, camera.getMode());
        host.prop("cameraIndex", "1");
        assertEquals(Facing.FRONT, camera.getFacing());
        host.prop("cameraIndex", "0");
        assertEquals(Facing.BACK, camera.getFacing());
        assertEquals("1", host.fired("onPropsChange").get(2).get("mode"));
        assertEquals("0", host.fired("onPropsChange").get(5).get("cameraIndex"));
    }

    @Test
    public void takePhotoSavesSourceAndWatermarkedJpegs() throws Exception {
        UniAppHost host = Pages.open();
        WatermarkContainer container = host.view.findViewById(R.id.mc_watermark_container);
        JSONObject result = takePhoto(host);
        // 200 marks success; a picture that cannot be decoded goes to onError instead.
        assertEquals(200, result.getIntValue("errorCode"));
        File source = new File(result.getString("sourceUrl"));
        File marked = new File(result.getString("url"));
        // The reported sizes are the byte lengths of the files on disk.
        assertEquals(source.length(), result.getLongValue("sourceSize"));
        assertEquals(marked.length(), result.getLongValue("size"));
        // The thumbnail is the watermarked file itself.
        assertEquals(result.getString("url"), result.getString("thumbUrl"));
        // The 1080x1920 picture cropped to the overlay's height, the watermarked one in its aspect.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(source.getPath());
        assertEquals(1080, sourceBitmap.getWidth());
        assertEquals(container.getHeight(), sourceBitmap.getHeight());
        Bitmap markedBitmap = BitmapFactory.decodeFile(marked.getPath());
        assertEquals(container.getWidth() / (float) container.getHeight(),
                markedBitmap.getWidth() / (float) markedBitmap.getHeight(), 0.01);

        // Device turned: both come out turned.
        Pages.turn(container, 90);
        result = takePhoto(host);
        sourceBitmap = BitmapFactory.decodeFile(result.getString("sourceUrl"));
        // After a 90-degree turn, width and height swap: the source is container-height wide and
        // 1080 high, and the marked one is wider than high.
        assertEquals(container.getHeight(), sourceBitmap.getWidth());
        assertEquals(1080, sourceBitmap.getHeight());
        markedBitmap = BitmapFactory.decodeFile(result.getString("url"));
        assertTrue(markedBitmap.getWidth() > markedBitmap.getHeight());
    }

    @Test
    public void pauseClosesAndResumeReopensTheCamera() throws Exception {
        UniAppHost host = Pages.open();
        TsCameraView camera = Pages.camera(host);
        host.pause();
        // The camera does not close at once, so the check polls for up to 5 seconds.
        assertTrue(host.waitFor(() -> !camera.isOpened(), 5000));
        host.resume();
        assertTrue(host.waitFor(camera::isOpened, 5000));
    }

    @Test
    public void destroyReleasesAPendingCapture() throws Exception {
        UniAppHost host = Pages.open();
        TsCameraView camera = pendingPhoto(host);
        host.destroy();
        // Destroy removed every listener, the pending capture's included.
        assertTrue(Pages.listeners(camera).isEmpty());
        // No value reaches the takePhoto callback within a second, so due still lists it.
        assertFalse(host.waitFor(() -> !host.received("takePhoto").isEmpty(), 1000));
    }

    /** A picture whose bytes do not decode: an error event, no crash. */
    @Test
    public void aPictureThatDoesNotDecodeFiresAnError() throws Exception {
        UniAppHost host = Pages.open();
        TsCameraView camera = pendingPhoto(host);
        // PictureResult has no public constructor; it is built from its private Stub, whose data
        // and format fields are set by reflection.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> stubConstructor = stubClass.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        Object stub = stubConstructor.newInstance();
        // Four bytes that are not a JPEG, labelled as JPEG.
        stubClass.getField("data").set(stub, new byte[]{1, 2, 3, 4});
        stubClass.getField("format").set(stub, PictureFormat.JPEG);
        Constructor<PictureResult> constructor = PictureResult.class.getDeclaredConstructor(stubClass);
        constructor.setAccessible(true);
        PictureResult picture = constructor.newInstance(stub);
        // Delivered to every listener at once, over a copy, so a listener removed during the call
        // does not disturb the loop.
        for (CameraListener listener : new ArrayList<>(Pages.listeners(camera))) {
            listener.onPictureTaken(picture);
        }
        assertTrue(host.waitFor(() -> !host.fired("onError").isEmpty(), 5000));
        // The error code is -1, and the takePhoto callback gets nothing.
        assertEquals(-1, host.fired("onError").get(0).get("code"));
        assertTrue(host.received("takePhoto").isEmpty());
        // Closed, so that no camera error of this page reaches the next test.
        host.destroy();
    }

    /** A takePhoto while the page is paused: its capture stays pending. */
    private static TsCameraView pendingPhoto(UniAppHost host) throws Exception {
        // Paused first, so the camera is closed when takePhoto runs.
        host.pause();
        host.call("takePhoto", null);
        return Pages.camera(host);
    }

    static JSONObject takePhoto(UniAppHost host) throws Exception {
        // Counts the values so far, so an earlier photo's value is not taken for this one; with
        // one earlier photo, before is 1 and the new value is at index 1.
        int before = host.received("takePhoto").size();
        host.call("takePhoto", null);
        // Allows up to 10 seconds for the capture, the save and the callback.
        assertTrue(host.waitFor(() -> host.received("takePhoto").size() > before, 10000));
        return (JSONObject) host.received("takePhoto").get(before);
    }

    /** 100 when the JPEG's luminance table is all ones; 50 when it is the standard table. */
    private static int jpegQuality(String path) throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Finds the first FF DB marker, the quantization table segment; i+5 skips the marker, the
        // two length bytes and the precision-and-id byte to reach the table's first entry.
        for (int i = 0; i + 5 < jpeg.length; i++) {
            if ((jpeg[i] & 0xFF) == 0xFF && (jpeg[i + 1] & 0xFF) == 0xDB) {
                int first = jpeg[i + 5] & 0xFF;
                // Any other first entry is returned as it is; -1 means no table was found.
                return first == 1 ? 100 : first == 16 ? 50 : first;
            }
        }
        return -1;
    }
}
