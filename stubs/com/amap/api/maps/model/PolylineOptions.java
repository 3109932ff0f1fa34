/*
 * Stand-in for the AMap map SDK's PolylineOptions (the SDK is not served by any registry): the
 * settings AMap.addPolyline turns into a Polyline, parcelable so the code can pass it in a Bundle.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's PolylineOptions, which offers getters such as getPoints, getWidth and getColor,
 * this stub has none, so its settings are read only through its package-private fields, as
 * Polyline's constructor does.
 */
public final class PolylineOptions implements Parcelable {

    final List<LatLng> points = new ArrayList<>();
    float width;
    int color;
    boolean visible = true;
    boolean geodesic;
    List<Integer> colorValues;
    boolean useGradient;
    float zIndex;
    boolean dottedLine;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    /** One colour per point. */
    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues = colors;
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
        dest.writeFloat(width);
        dest.writeInt(color);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(geodesic ? 1 : 0);
        dest.writeList(colorValues);
        dest.writeInt(useGradient ? 1 : 0);
        dest.writeFloat(zIndex);
        dest.writeInt(dottedLine ? 1 : 0);
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel source) {
            PolylineOptions options = new PolylineOptions();
            source.readTypedList(options.points, LatLng.CREATOR);
            options.width = source.readFloat();
            options.color = source.readInt();
            options.visible = source.readInt() != 0;
            options.geodesic = source.readInt() != 0;
            options.colorValues = source.readArrayList(Integer.class.getClassLoader());
            options.useGradient = source.readInt() != 0;
            options.zIndex = source.readFloat();
            options.dottedLine = source.readInt() != 0;
            return options;
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };
}
