package com.renvinix.water.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Cuts top rows off the top and bottom rows off the bottom; a side whose offset is not positive
     * keeps all its rows. null when no bitmap can be made (nothing left, or out of memory).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int top, int bottom) {
        int y = Math.max(0, top);
        int height = bitmap.getHeight() - y - Math.max(0, bottom);
        if (height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), height);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Writes a JPEG at the given quality and returns the file's byte count.
     */
    public static long saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        return save(path, bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    public static void saveImage(Context context, String path, Bitmap bitmap) throws IOException {
        save(path, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * A PNG, so the transparent parts stay transparent (the ffmpeg overlay).
     */
    public static void saveBackgroundImage(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        save(path, bitmap, Bitmap.CompressFormat.PNG, quality);
    }

    private static long save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
        return file.length();
    }

    /**
     * Adds the file to the device's pictures; true on success.
     */
    public static boolean saveImageToAlbum(Context context, File file) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getExifAttribute(File file, String tag) {
        try {
            return new ExifInterface(file.getAbsolutePath()).getAttribute(tag);
        } catch (IOException e) {
            return null;
        }
    }

    public static void setExifAttribute(File file, String tag, String value) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(tag, value);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
