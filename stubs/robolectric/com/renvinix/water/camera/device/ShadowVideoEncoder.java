/*
 * Stand-in for the device's GPU video encoder (a device is not rebuilt): CameraView's video snapshot
 * encodes the preview through EGL and MediaCodec, which Robolectric lacks. This shadow of its
 * SnapshotVideoRecorder opens the result's file and reports the start as the real one does, and on stop
 * reports the end, writes a real H.264 MP4 of the scene the camera shows (ShadowCameraDevice's picture)
 * at the result's size, as long as the recording lasted, with Debian's ffmpeg program, into the file it
 * opened (deleted meanwhile, it stays gone, as with the device's muxer), then reports the result.
 */
package com.renvinix.water.camera.device;

import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.video.SnapshotVideoRecorder;
import com.otaliastudios.cameraview.video.VideoRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

@Implements(SnapshotVideoRecorder.class)
public class ShadowVideoEncoder {

    private static final int FRAME_RATE = 30;

    @RealObject
    private SnapshotVideoRecorder recorder;

    private long started;
    private FileOutputStream output;

    @Implementation
    protected void onStart() throws IOException {
        started = System.nanoTime();
        output = new FileOutputStream(((VideoResult.Stub) ReflectionHelpers.getField(recorder, "mResult")).file);
        ReflectionHelpers.callInstanceMethod(VideoRecorder.class, recorder, "dispatchVideoRecordingStart");
    }

    /** Like the device's encoder: the end is told when it stops, the result once the file is written. */
    @Implementation
    protected void onStop(boolean isCameraShutdown) {
        double seconds = Math.max(1.0 / FRAME_RATE, (System.nanoTime() - started) / 1e9);
        ReflectionHelpers.callInstanceMethod(VideoRecorder.class, recorder, "dispatchVideoRecordingEnd");
        VideoResult.Stub result = ReflectionHelpers.getField(recorder, "mResult");
        try {
            encode(result, seconds, output);
        } catch (IOException | InterruptedException e) {
            ReflectionHelpers.setField(recorder, "mResult", null);
            ReflectionHelpers.setField(recorder, "mError", e);
        }
        ReflectionHelpers.callInstanceMethod(VideoRecorder.class, recorder, "dispatchResult");
    }

    private static void encode(VideoResult.Stub result, double seconds, FileOutputStream output) throws IOException, InterruptedException {
        File scene = File.createTempFile("scene", ".jpg");
        File video = File.createTempFile("video", ".mp4");
        try (FileOutputStream out = output) {
            Files.write(scene.toPath(), ShadowCameraDevice.picture(result.size.getWidth(), result.size.getHeight()));
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-loop", "1", "-framerate", String.valueOf(FRAME_RATE),
                    "-i", scene.getPath(), "-t", String.format(Locale.ROOT, "%.3f", seconds), "-c:v", "libx264",
                    "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-f", "mp4", video.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (ffmpeg.waitFor() != 0) {
                throw new IOException("ffmpeg could not write " + result.file);
            }
            Files.copy(video.toPath(), out);
        } finally {
            scene.delete();
            video.delete();
        }
    }
}
