/*
 * A string key and value pair that Gson can read and that can be parcelled between components; its
 * JSON names accept several spellings. equals and hashCode use both strings, while toString shows
 * only the value.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyValue implements Parcelable {
    /**
     * Gson reads "key", "k" or "Key" into this field, but always writes it back under "key".
     */
    @SerializedName(value = "key", alternate = {"k", "Key"})
    public String key;

    @SerializedName(value = "value", alternate = {"v", "Value"})
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, matching the read order in the Parcel constructor.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public KeyValue(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public String toString() {
        // Only the value is shown, and a null value is formatted as "null".
        return String.format("%s", value);
    }

    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            return new KeyValue(source);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses instanceof rather than getClass, a subclass instance can be equal to a
        // plain KeyValue.
        if (!(o instanceof KeyValue)) return false;

        KeyValue keyValue = (KeyValue) o;

        if (key != null ? !key.equals(keyValue.key) : keyValue.key != null) return false;
        return value != null ? value.equals(keyValue.value) : keyValue.value == null;

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
