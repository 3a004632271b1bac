/*
 * Stand-in for the device's media decoder (a device is not rebuilt): Robolectric's MediaMetadataRetriever
 * only hands back frames that were registered with it; this one decodes the frame of the video file it
 * was given with Debian's ffmpeg program.
 */
package com.renvinix.water.camera.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaDecoder extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
    }

    /** The file behind the descriptor, as the process's descriptor table names it. */
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (Exception e) {
            path = null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap registered = super.getFrameAtTime(timeUs, option);
        return registered != null || path == null ? registered : decode(Math.max(0, timeUs));
    }

    private Bitmap decode(long timeUs) {
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.format(Locale.ROOT, "%.3f", timeUs / 1e6),
                    "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-").start();
            ffmpeg.getOutputStream().close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try (InputStream in = ffmpeg.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    png.write(buffer, 0, n);
                }
            }
            ffmpeg.waitFor();
            byte[] bytes = png.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
