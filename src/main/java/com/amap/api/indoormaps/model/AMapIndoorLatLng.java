package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Coordinate pair in degrees; the no-argument constructor leaves both at 0.
 */
public class AMapIndoorLatLng implements Parcelable {
    private double latitude;
    private double longitude;

    public AMapIndoorLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AMapIndoorLatLng() {
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
    }

    /**
     * Equal hash codes return true first; since hashCode is identity-based, that shortcut only
     * fires for the same object.
     */
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == null) {
            return false;
        }
        if (hashCode() == obj.hashCode()) {
            return true;
        }
        if (obj instanceof AMapIndoorLatLng) {
            AMapIndoorLatLng other = (AMapIndoorLatLng) obj;
            // Compares bit patterns, so NaN matches NaN while 0.0 and -0.0 differ.
            if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(other.latitude) || Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(other.longitude)) {
                return false;
            }
            return z;
        }
        z = false;
        return z;
    }

    /**
     * Identity hash, so two instances with the same coordinates hash differently.
     */
    public int hashCode() {
        return super.hashCode();
    }

    public String toString() {
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }
}
