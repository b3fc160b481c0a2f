/*
 * Holds a price as a number, its display string and a description, read by Gson and carried as a
 * Parcelable. equals and hashCode both use all three fields, so equal prices hash equally. The
 * Parcel constructor reads in the same order writeToParcel writes. EMPTY_ARRAY gives a shared
 * zero-length array.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PriceInfo implements Parcelable {

    /**
     * Zero-length, so one instance can be shared and returned wherever no prices exist.
     */
    public static final PriceInfo[] EMPTY_ARRAY = new PriceInfo[0];

    @SerializedName("Price")
    public double price;

    @SerializedName("PriceString")
    public String priceString;

    @SerializedName("Description")
    public String description;

    /**
     * The only constructor, which reads price, string and description in the order writeToParcel
     * writes them.
     */
    public PriceInfo(Parcel in) {
        price = in.readDouble();
        priceString = in.readString();
        description = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of a subclass is never equal to a plain PriceInfo.
        if (o == null || getClass() != o.getClass()) return false;

        PriceInfo priceInfo = (PriceInfo) o;

        // Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, matching the
        // doubleToLongBits value used in hashCode.
        if (Double.compare(priceInfo.price, price) != 0) return false;
        if (priceString != null ? !priceString.equals(priceInfo.priceString) : priceInfo.priceString != null)
            return false;
        return description != null ? description.equals(priceInfo.description) : priceInfo.description == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(price);
        // Folds the 64-bit pattern into an int by XOR-ing its high and low halves, the same as
        // Double.hashCode.
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (priceString != null ? priceString.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(priceString);
        dest.writeString(description);
    }

    public static final Creator<PriceInfo> CREATOR = new Creator<PriceInfo>() {
        @Override
        public PriceInfo createFromParcel(Parcel in) {
            return new PriceInfo(in);
        }

        @Override
        public PriceInfo[] newArray(int size) {
            return new PriceInfo[size];
        }
    };
}
