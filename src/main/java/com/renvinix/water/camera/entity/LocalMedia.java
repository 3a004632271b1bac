/*
 * Holds one picked media file's path, pixel width and height, and MIME type, and carries them
 * through a Parcel.
 */
package com.renvinix.water.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media file: its path, size and MIME type.
 */
public class LocalMedia implements Parcelable {

    private final String realPath;
    private final int width;
    private final int height;
    private final String mimeType;

    public LocalMedia(String realPath, int width, int height, String mimeType) {
        this.realPath = realPath;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
    }

    protected LocalMedia(Parcel in) {
        // Reads the fields in the order writeToParcel writes them (string, int, int, string); the
        // two must stay in step.
        this(in.readString(), in.readInt(), in.readInt(), in.readString());
    }

    public String getRealPath() {
        return realPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
    }

    /**
     * The Creator that Parcelable needs to rebuild an object, for example when a Parcel is read
     * back with this class's loader.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
