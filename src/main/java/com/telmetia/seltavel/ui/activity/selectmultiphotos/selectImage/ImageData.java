/*
 * Wraps one image file path so that a selection can travel in an Intent as a Parcelable list.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos.selectImage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一张图片（文件路径），随选图结果以 Parcelable 传回网页页面。
 */
public class ImageData implements Parcelable {

    private final String path;

    public ImageData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the path, so createFromParcel must read back exactly this one string.
        dest.writeString(path);
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source.readString());
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
