/*
 * Camera state for the indoor map: a centre coordinate, a zoom level and a bearing. Instances come
 * from the public constructor, from fromLatLngZoom, or from a Builder that collects the three
 * values and hands them to that constructor in build. Because the class is Parcelable,
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AMapIndoorCameraPosition implements Parcelable {
    private float bearing;
    private AMapIndoorLatLng center;
    private float zoom;

    /**
     * Unset values keep their defaults: a Builder given only a target builds zoom 0 and bearing 0,
     * and one given nothing builds a null centre.
     */
    public static final class Builder {
        private float bearing;
        private AMapIndoorLatLng target;
        private float zoom;

        public Builder() {
        }

        /**
         * Copies all three values of an existing position, so a caller can change just one, such
         * as the zoom, and build again.
         */
        public Builder(AMapIndoorCameraPosition position) {
            target(position.center).bearing(position.bearing).zoom(position.zoom);
        }

        public Builder target(AMapIndoorLatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public AMapIndoorCameraPosition build() {
            return new AMapIndoorCameraPosition(this.target, this.zoom, this.bearing);
        }
    }

    /**
     * Used only by CREATOR, which fills the fields straight from the parcel.
     */
    private AMapIndoorCameraPosition() {
    }

    public AMapIndoorCameraPosition(AMapIndoorLatLng center, float zoom, float bearing) {
        this.center = center;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    public float getCurrentMatrixAngle() {
        return this.bearing;
    }

    public float getCurrentZoomLevel() {
        return this.zoom;
    }

    public AMapIndoorLatLng getCenterLatLng() {
        return this.center;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes bearing, zoom, then centre; CREATOR reads them in this same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.bearing);
        parcel.writeFloat(this.zoom);
        parcel.writeParcelable(this.center, i);
    }

    public static final Parcelable.Creator<AMapIndoorCameraPosition> CREATOR = new Parcelable.Creator<AMapIndoorCameraPosition>() {
        public AMapIndoorCameraPosition createFromParcel(Parcel parcel) {
            AMapIndoorCameraPosition position = new AMapIndoorCameraPosition();
            position.bearing = parcel.readFloat();
            position.zoom = parcel.readFloat();
            // The centre is nested as its own Parcelable, and its class loader is passed so that
            // its CREATOR can be found.
            position.center = parcel.readParcelable(AMapIndoorLatLng.class.getClassLoader());
            return position;
        }

        public AMapIndoorCameraPosition[] newArray(int size) {
            return new AMapIndoorCameraPosition[size];
        }
    };

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(AMapIndoorCameraPosition position) {
        return new Builder(position);
    }

    /**
     * Bearing is fixed at 0, so fromLatLngZoom(p, 17f) holds the same values as new
     * AMapIndoorCameraPosition(p, 17f, 0f).
     */
    public static AMapIndoorCameraPosition fromLatLngZoom(AMapIndoorLatLng latLng, float zoom) {
        return new AMapIndoorCameraPosition(latLng, zoom, 0.0f);
    }
}
