/*
 * Checks the camera component's zoom buttons and pinch zoom, and its video recording as seen
 * through the host's calls. Each test opens a fresh host, and the recording tests switch to video
 * mode with videoMode, waiting for the camera to reopen before startRecord. The tests reach
 * private state by reflection: CameraView's engine for a pinch, and the component's viewModel and
 * videoFile to force a too-short or unreadable recording. Time reports arrive as answers to
 * startRecord, and the result arrives as the first answer to stopRecord, both read through
 * host.received. A waitFor whose condition never holds serves as a plain pause.
 */
package com.renvinix.water.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.renvinix.water.camera.device.ShadowCameraDevice;
import com.renvinix.water.camera.entity.GLCCameraViewModel;
import com.renvinix.water.camera.example.UniAppHost;
import com.renvinix.water.camera.utils.FileUtils;
import com.renvinix.water.camera.widget.TsCameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomRecordTest {

    /**
     * Text colour of the checked zoom button; the other buttons are expected in opaque white.
     */
    private static final int ORANGE = 0xFFFFAE00;
    private UniAppHost host;
    private TsCameraView camera;
    private RadioGroup buttons;

    @Before
    public void open() throws Exception {
        host = Pages.open();
        camera = Pages.camera(host);
        buttons = host.view.findViewById(R.id.radioGroup);
    }

    private void assertChecked(int index) {
        for (int i = 0; i < 3; i++) {
            // Passing -1 expects every button to be white.
            assertEquals("button " + i, i == index ? ORANGE : 0xFFFFFFFF, ((RadioButton) buttons.getChildAt(i)).getCurrentTextColor());
        }
    }

    /** A pinch, as CameraView hands it to its engine: the zoom set, and the listeners told. */
    private void pinchTo(float zoom) throws Exception {
        // CameraView keeps its engine in this private field, and calling the engine directly acts
        // like a pinch without any touch events.
        Field field = CameraView.class.getDeclaredField("mCameraEngine");
        field.setAccessible(true);
        ((CameraEngine) field.get(camera)).setZoom(zoom, new PointF[]{new PointF(10, 10), new PointF(90, 90)}, true);
        // The condition never holds, so this call only lets up to 300 ms pass before the checks.
        host.waitFor(() -> false, 300);
    }

    @Test
    public void zoomButtonsAndPinch() throws Exception {
        float max = ShadowCameraDevice.MAX_DIGITAL_ZOOM;
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // The third button is labelled with the largest digital zoom, cut to a whole number.
        assertEquals((int) max + "x", ((RadioButton) buttons.getChildAt(2)).getText().toString());
        TextView label = host.view.findViewById(R.id.zoomText);

        buttons.check(R.id.radio2);
        host.waitFor(() -> false, 200);
        // Zoom runs from 0 (1x) to 1 (the largest factor). The checks fit factor = 1 + zoom × (max
        // - 1), so 2x is zoom 1 / (max - 1); for example, that is 0.25 when max is 5.
        assertEquals(1 / (max - 1), camera.getZoom(), 0.001);
        assertEquals("2x", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertChecked(1);
        buttons.check(R.id.radio3);
        host.waitFor(() -> false, 200);
        assertEquals(1f, camera.getZoom(), 0.001);
        assertChecked(2);
        buttons.check(R.id.radio1);
        host.waitFor(() -> false, 200);
        assertEquals(0f, camera.getZoom(), 0.001);
        assertChecked(0);

        // Between buttons: no check, the factor shown, the zoom kept.
        pinchTo(0.4f);
        // Under the same map, 0.4 reads as 2.2x, which holds when max is 4: 1 + 0.4 × 3 = 2.2.
        assertEquals("2.2x", label.getText().toString());
        // -1 is RadioGroup's id for no checked button.
        assertEquals(-1, buttons.getCheckedRadioButtonId());
        assertChecked(-1);
        assertEquals(0.4f, camera.getZoom(), 0.001);
        // On a button's factor: that button.
        pinchTo(1 / (max - 1));
        assertChecked(1);
        assertEquals(1 / (max - 1), camera.getZoom(), 0.001);
        // Tapped, pinched back to 1x, tapped again: the zoom is the button's again.
        buttons.getChildAt(1).performClick();
        pinchTo(0f);
        assertEquals(R.id.radio1, buttons.getCheckedRadioButtonId());
        buttons.getChildAt(1).performClick();
        host.waitFor(() -> false, 200);
        assertEquals(1 / (max - 1), camera.getZoom(), 0.001);
        assertChecked(1);
    }

    @Test
    public void recordReportsTimeThenTheVideoWithItsThumbnail() throws Exception {
        Chronometer timer = host.view.findViewById(R.id.chronometer);
        videoMode();
        host.call("startRecord", null);
        assertEquals(Mode.VIDEO, camera.getMode());
        assertEquals(VideoCodec.H_264, camera.getVideoCodec());
        // Time reports are elapsed milliseconds, boxed as Long, 1000 ms apart: 0, 1000 and 2000.
        // Up to 5 s is allowed for all three.
        assertTrue(host.waitFor(() -> host.received("startRecord").size() >= 3, 5000));
        assertEquals(0L, host.received("startRecord").get(0));
        assertEquals(1000L, host.received("startRecord").get(1));
        assertEquals(2000L, host.received("startRecord").get(2));
        // While recording, the timer has a solid red background and wraps its text; after stopping
        // it returns to half-transparent black at full width.
        assertEquals(0xFFFA2A31, ((ColorDrawable) timer.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, timer.getLayoutParams().width);

        JSONObject result = stopRecord();
        // A normal stop shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(200, result.getIntValue("errorCode"));
        File video = new File(result.getString("url"));
        // The video is named V followed by digits and .mp4, in a folder whose path ends with
        // camera/video.
        assertTrue(video.getName().matches("V\\d+\\.mp4") && video.getParent().endsWith("camera/video"));
        assertEquals(video.length(), result.getLongValue("size"));
        assertTrue(video.length() > 0);
        File thumb = new File(result.getString("thumbUrl"));
        // The thumbnail sits beside the video, under the same name with .jpg.
        assertEquals(video.getPath().replace(".mp4", ".jpg"), thumb.getPath());
        assertEquals(thumb.length(), result.getLongValue("thumbSize"));
        assertTrue(thumb.length() > 0);
        assertEquals(0x80000000, ((ColorDrawable) timer.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, timer.getLayoutParams().width);
        int reports = host.received("startRecord").size();
        // After the stop, another 1.2 s, more than the 1000 ms spacing between reports, must bring
        // no further time report.
        host.waitFor(() -> false, 1200);
        assertEquals(reports, host.received("startRecord").size());
    }

    @Test
    public void stopRecordWithoutARecordingIsTooShort() throws Exception {
        host.call("stopRecord", null);
        // Without a recording, the too-short toast appears and stopRecord gets no answer.
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(host.received("stopRecord").isEmpty());
    }

    @Test
    public void stopRecordBeforeTheShortestLengthDiscardsTheVideo() throws Exception {
        videoMode();
        // An array lets the anonymous listener store the file it is handed, because captured
        // locals must be effectively final.
        File[] taken = {null};
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                taken[0] = result.getFile();
            }
        });
        host.call("startRecord", null);
        assertTrue(host.waitFor(() -> !host.received("startRecord").isEmpty(), 5000));
        Field field = TsWaterCameraView.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        ((GLCCameraViewModel) field.get(host.component)).minRecordDuration.set(60000L);
        host.call("stopRecord", null);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        // The camera still delivers the file, up to 20 s later, and by the time the test sees it
        // the file must no longer exist.
        assertTrue(host.waitFor(() -> taken[0] != null, 20000));
        assertFalse(taken[0].exists());
        assertTrue(host.received("stopRecord").isEmpty());
    }

    @Test
    public void destroyWhileRecordingReleasesTheCameraAndTheTimer() throws Exception {
        videoMode();
        host.call("startRecord", null);
        assertTrue(host.waitFor(() -> !host.received("startRecord").isEmpty(), 5000));
        host.destroy();
        // Destroy must leave no camera listener and, as the shadow of the sensor service shows, no
        // sensor listener.
        assertTrue(Pages.listeners(camera).isEmpty());
        SensorManager sensors = (SensorManager) camera.getContext().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        int reports = host.received("startRecord").size();
        // As after a normal stop, 1.2 s with no new time report shows that the timer ended.
        host.waitFor(() -> false, 1200);
        assertEquals(reports, host.received("startRecord").size());
    }

    /**
     * A recording whose file, when it is taken, holds bytes that are no video: the thumbnail fails,
     * the url and size still come.
     */
    @Test
    public void videoWithoutAThumbnailStillGivesItsUrl() throws Exception {
        videoMode();
        host.call("startRecord", null);
        assertTrue(host.waitFor(() -> !host.received("startRecord").isEmpty(), 5000));
        // Four bytes that are no video, placed in the folder the real videos use.
        File none = FileUtils.getTempFile("camera/video", "V0.mp4");
        try (FileOutputStream out = new FileOutputStream(none)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Field field = TsWaterCameraView.class.getDeclaredField("videoFile");
        field.setAccessible(true);
        // Swapping the component's videoFile during recording makes stopRecord report this file.
        field.set(host.component, none);
        JSONObject result = stopRecord();
        // A failed thumbnail gives errorCode 1 and a message, while url and size (4) still
        // describe the file and no thumbUrl is set.
        assertEquals(1, result.getIntValue("errorCode"));
        assertTrue(result.getString("errorMessage").length() > 0);
        assertEquals(none.getPath(), result.getString("url"));
        assertEquals(4, result.getLongValue("size"));
        assertNull(result.get("thumbUrl"));
    }

    /**
     * Video mode, as the page sets it, once the camera has reopened in it: startRecord's own switch
     * restarts the camera, which may end a recording that has just started.
     */
    private void videoMode() throws Exception {
        int[] opened = {0};
        // The listener is added before the prop change, so only an opening after this point is
        // counted.
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                opened[0]++;
            }
        });
        host.prop("mode", "1");
        // Waits up to 5 s for the camera to reopen in video mode.
        assertTrue(host.waitFor(() -> opened[0] > 0, 5000));
    }

    private JSONObject stopRecord() throws Exception {
        host.call("stopRecord", null);
        // Allows up to 20 s for an answer, then returns the first answer cast to JSONObject.
        assertTrue(host.waitFor(() -> !host.received("stopRecord").isEmpty(), 20000));
        return (JSONObject) host.received("stopRecord").get(0);
    }
}
