/*
 * Holds two nullable Long timestamps that Gson reads from the JSON keys First and Second, and
 * passes them between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in the same order, first then second, because a parcel is read back in the
 * order it was written.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Until when, in server seconds, a trip's two new features count as fresh.
 */
public class FeaturesTimestamps implements Parcelable {

    @SerializedName("First")
    private Long firstFeatureTimestamp;

    @SerializedName("Second")
    private Long secondFeatureTimestamp;

    public FeaturesTimestamps(Parcel in) {
        // readValue restores the boxed Long, null included, because writeValue stored it with a
        // type tag; a plain readLong could not carry a missing timestamp.
        firstFeatureTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        secondFeatureTimestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<FeaturesTimestamps> CREATOR = new Creator<FeaturesTimestamps>() {
        @Override
        public FeaturesTimestamps createFromParcel(Parcel in) {
            return new FeaturesTimestamps(in);
        }

        @Override
        public FeaturesTimestamps[] newArray(int size) {
            return new FeaturesTimestamps[size];
        }
    };

    public Long getFirstFeatureTimestamp() {
        return firstFeatureTimestamp;
    }

    public Long getSecondFeatureTimestamp() {
        return secondFeatureTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(firstFeatureTimestamp);
        dest.writeValue(secondFeatureTimestamp);
    }
}
