package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for PictureSelector's LocalMedia: one picked image, by its (compressed) file path. */
public class LocalMedia implements Parcelable {
    private String compressPath;

    public LocalMedia() {
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the compressed path is parcelled, unlike the library's LocalMedia, which carries
        // more fields than this.
        dest.writeString(compressPath);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia media = new LocalMedia();
            media.compressPath = in.readString();
            return media;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
