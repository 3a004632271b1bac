package com.renvinix.water.camera.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class GParcelUtils {

    /**
     * A deep copy: written to a Parcel and read back with the object's own CREATOR.
     */
    public static Parcelable copy(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(parcelable, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(parcelable.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
