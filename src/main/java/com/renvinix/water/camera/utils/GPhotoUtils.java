/*
 * Helpers for media files: measuring an image without loading its pixels, reading GPS coordinates
 * from EXIF, and opening a video in an external viewer. getLocation relies on
 * convertRationalLatLonToFloat to turn EXIF rational strings into signed degrees.
 */
package com.renvinix.water.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GPhotoUtils {
    /**
     * With inJustDecodeBounds set, both decodes fill only outWidth and outHeight. The stream
     * attempt goes through the ContentResolver with the path parsed as a Uri, and its IOException
     * is only printed; decodeFile then reads the same path directly, so the returned pair holds
     * whichever bounds were set last.
     */
    public static int[] getSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Uri fileUri = Uri.parse(filePath);
        try (InputStream input = BaseApplication.getInstance().getContentResolver().openInputStream(fileUri)) {
            BitmapFactory.decodeStream(input, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null)
            bitmap.recycle();
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Returns {latitude, longitude}, with 0 for both when any of the four GPS tags is missing or
     * the file cannot be read. If latitude converts but longitude fails, latitude keeps its value
     * and longitude stays 0.
     */
    public static double[] getLocation(String path) {
        float latitude = 0;
        float longitude = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lonValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String lonRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if ((latValue != null) && (latRef != null) && (lonValue != null) && (lonRef != null)) {
                try {
                    latitude = convertRationalLatLonToFloat(latValue, latRef);
                    longitude = convertRationalLatLonToFloat(lonValue, lonRef);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new double[]{location.getLatitude(), location.getLongitude()};
    }

    /**
     * Expects three degree, minute and second rationals separated by commas. Example:
     * 40/1,26/1,4600/100 with ref N gives 40 + 26/60 + 46/3600, about 40.4461, and ref S or W
     * makes it negative. Too few parts or non-numeric text ends in IllegalArgumentException.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {

        try {
            String [] parts = rationalString.split(",");

            String [] pair;
            pair = parts[0].split("/");
            double degrees = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[1].split("/");
            double minutes = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[2].split("/");
            double seconds = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            double result = degrees + (minutes / 60) + (seconds / 3600);
            if ((ref.equals("S") || ref.equals("W"))) {
                return (float) -result;
            }
            return (float) result;
        } catch (NumberFormatException e) {
            // Malformed value: reported below as IllegalArgumentException.
        } catch (ArrayIndexOutOfBoundsException e) {
            // Malformed value: reported below as IllegalArgumentException.
        }
        throw new IllegalArgumentException();
    }

    /**
     * Non-http URLs are treated as local paths, and a -thumb.png suffix is removed so a thumbnail
     * path opens its video: /v/a.mp4-thumb.png becomes /v/a.mp4. From Android N the file is shared
     * through FileProvider with the given authority and a read grant; older versions use a file
     * Uri. The http check also matches https.
     */
    public static void openMp4(Context context, String url, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!url.startsWith("http")) {
            File videoFile = new File(url.replace("-thumb.png", ""));
            Uri videoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoURI = FileProvider.getUriForFile(context, authority, videoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                videoURI = Uri.fromFile(videoFile);
            }
            intent.setDataAndType(videoURI, "video/mp4");
        } else {
            intent.setDataAndType(Uri.parse(url), "video/mp4");
        }
        context.startActivity(intent);
    }
}
