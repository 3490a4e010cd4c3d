/*
 * A latitude and longitude pair for the indoor map model. It travels between Android components as
 * a Parcelable, and its equals and hashCode agree, so it can serve as a hash key. Values are not
 * range-checked, and the no-argument constructor leaves both at 0.0.
 */
package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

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

    /**
     * Two doubles in a fixed order; CREATOR depends on it.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
    }

    /**
     * Reads latitude, then longitude, as writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AMapIndoorLatLng> CREATOR = new Parcelable.Creator<AMapIndoorLatLng>() {
        public AMapIndoorLatLng createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readDouble becomes latitude and
            // the second longitude.
            return new AMapIndoorLatLng(parcel.readDouble(), parcel.readDouble());
        }

        public AMapIndoorLatLng[] newArray(int size) {
            return new AMapIndoorLatLng[size];
        }
    };

    /**
     * The same object is equal at once; otherwise both coordinates are compared.
     */
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AMapIndoorLatLng) {
            AMapIndoorLatLng other = (AMapIndoorLatLng) obj;
            // Comparing bit patterns instead of using == treats NaN as equal to NaN and keeps 0.0
            // apart from -0.0, matching hashCode.
            if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(other.latitude) || Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(other.longitude)) {
                return false;
            }
            return equal;
        }
        // An object of any other type is unequal.
        equal = false;
        return equal;
    }

    /**
     * Built from the same bit patterns that equals compares.
     */
    public int hashCode() {
        return Arrays.hashCode(new double[] { this.latitude, this.longitude });
    }

    public String toString() {
        // For example, (39.9, 116.4) prints as lat/lng: (39.9,116.4), with no space after the
        // comma.
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }
}
