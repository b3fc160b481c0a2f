/*
 * Extends KeyValue with a Gson-mapped isDefault flag and keeps it Parcelable by appending that
 * flag after whatever KeyValue writes. AddressOption(Parcel) lets super read its fields first and
 * then reads the flag, so the two sides must keep this order.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddressOption extends KeyValue {
    @SerializedName("IsDefault")
    public boolean isDefault;

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is stored as a single byte, 1 or 0; when it is read back, any non-zero byte
        // means true.
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    public AddressOption(Parcel in) {
        super(in);
        this.isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AddressOption> CREATOR = new Parcelable.Creator<AddressOption>() {
        @Override
        public AddressOption createFromParcel(Parcel source) {
            return new AddressOption(source);
        }

        @Override
        public AddressOption[] newArray(int size) {
            return new AddressOption[size];
        }
    };
}
