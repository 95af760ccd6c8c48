/*
 * Rebuilds an AspectRatio from a Parcel and makes typed AspectRatio arrays.
 */
package com.ixlelio.gntutils.camera.base;

import geometry.AspectRatio;

import android.os.Parcel;
import android.os.Parcelable;

public final class AspectRatioCreator implements Parcelable.Creator<AspectRatio> {
    @Override
    public AspectRatio createFromParcel(Parcel source) {
        // The two ints are read in parcel order, as the first and second arguments.
        return AspectRatio.of(source.readInt(), source.readInt());
    }

    @Override
    public AspectRatio[] newArray(int size) {
        return new AspectRatio[size];
    }
}
