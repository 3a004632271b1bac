/*
 * Reads a video file's frame width and height from its track metadata, returning them as a
 * two-element array, or null when they cannot be found.
 */
package com.renvinix.water.camera.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public class VideoUtils {
    public static int[] getVideoSize(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaFormat videoFormat = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // When several tracks are video, the last one wins, because each match overwrites
                // videoFormat.
                if (mime.startsWith("video")) {
                    extractor.selectTrack(i);
                    videoFormat = format;
                }
            }
            if (videoFormat != null) {
                int videoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                int videoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                return new int[]{videoWidth, videoHeight};
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        // Reached after an IOException or when no track's MIME type starts with "video".
        return null;
    }
}
