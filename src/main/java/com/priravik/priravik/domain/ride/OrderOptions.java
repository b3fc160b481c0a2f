/*
 * Holds eleven boolean flags that Gson fills from the JSON keys named in @SerializedName and that
 * move between Android components as a Parcel. writeToParcel emits one byte per flag and the
 * Parcel constructor reads them back in the same fixed order, so both lists must stay aligned
 * whenever a flag is added, removed or moved. equals and hashCode use all eleven flags, so two
 * instances are equal exactly when every flag matches.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderOptions implements Parcelable {

    @SerializedName("AddPrices")
    public boolean addPrices;

    @SerializedName("AdditionalPoints")
    public boolean additionalPoints;

    @SerializedName("AddPricesAdditionalPrice")
    public boolean addPricesAdditionalPrice;

    @SerializedName("Date")
    public boolean date;

    @SerializedName("EndPoint")
    public boolean endPoint;

    @SerializedName("PaymentMethod")
    public boolean paymentMethod;

    @SerializedName("Rem")
    public boolean rem;

    @SerializedName("StartPoint")
    public boolean startPoint;

    @SerializedName("StartRem")
    public boolean startRem;

    @SerializedName("AppendPoints")
    public boolean appendPoints;

    @SerializedName("TariffClass")
    public boolean tariffClass;

    /**
     * Rebuilds the flags from a Parcel written by writeToParcel. Only a byte equal to 1 becomes
     * true, so any other value, including 0, reads as false. The read order here must match the
     * write order exactly, or every later flag shifts by one position.
     */
    public OrderOptions(Parcel in) {
        addPrices = in.readByte() == 1;
        additionalPoints = in.readByte() == 1;
        addPricesAdditionalPrice = in.readByte() == 1;
        date = in.readByte() == 1;
        endPoint = in.readByte() == 1;
        paymentMethod = in.readByte() == 1;
        rem = in.readByte() == 1;
        startPoint = in.readByte() == 1;
        startRem = in.readByte() == 1;
        appendPoints = in.readByte() == 1;
        tariffClass = in.readByte() == 1;
    }

    /**
     * Lets the Android framework recreate OrderOptions, and arrays of them, when unparcelling;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<OrderOptions> CREATOR = new Creator<OrderOptions>() {
        @Override
        public OrderOptions createFromParcel(Parcel in) {
            return new OrderOptions(in);
        }

        @Override
        public OrderOptions[] newArray(int size) {
            return new OrderOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes a single byte, 1 for true and 0 for false, in the order the Parcel
        // constructor reads them back.
        dest.writeByte(addPrices ? (byte) 1 : (byte) 0);
        dest.writeByte(additionalPoints ? (byte) 1 : (byte) 0);
        dest.writeByte(addPricesAdditionalPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(date ? (byte) 1 : (byte) 0);
        dest.writeByte(endPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(paymentMethod ? (byte) 1 : (byte) 0);
        dest.writeByte(rem ? (byte) 1 : (byte) 0);
        dest.writeByte(startPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(startRem ? (byte) 1 : (byte) 0);
        dest.writeByte(appendPoints ? (byte) 1 : (byte) 0);
        dest.writeByte(tariffClass ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass decides type compatibility, and it also returns false
        // for null.
        if (!(o instanceof OrderOptions)) return false;

        OrderOptions that = (OrderOptions) o;

        if (addPrices != that.addPrices) return false;
        if (additionalPoints != that.additionalPoints) return false;
        if (addPricesAdditionalPrice != that.addPricesAdditionalPrice) return false;
        if (date != that.date) return false;
        if (endPoint != that.endPoint) return false;
        if (paymentMethod != that.paymentMethod) return false;
        if (rem != that.rem) return false;
        if (startPoint != that.startPoint) return false;
        if (startRem != that.startRem) return false;
        if (appendPoints != that.appendPoints) return false;
        return tariffClass == that.tariffClass;

    }

    @Override
    public int hashCode() {
        // Folds the flags into one number with the multiply-by-31 step, each flag adding 1 when
        // true; for example, with only tariffClass set the result is 1, and with only appendPoints
        // set it is 31.
        int result = (addPrices ? 1 : 0);
        result = 31 * result + (additionalPoints ? 1 : 0);
        result = 31 * result + (addPricesAdditionalPrice ? 1 : 0);
        result = 31 * result + (date ? 1 : 0);
        result = 31 * result + (endPoint ? 1 : 0);
        result = 31 * result + (paymentMethod ? 1 : 0);
        result = 31 * result + (rem ? 1 : 0);
        result = 31 * result + (startPoint ? 1 : 0);
        result = 31 * result + (startRem ? 1 : 0);
        result = 31 * result + (appendPoints ? 1 : 0);
        result = 31 * result + (tariffClass ? 1 : 0);
        return result;
    }
}
