/*
 * Describes a saved bank card binding received through Gson and carried between components as a
 * Parcelable. The four fields are written and read back in the same order. isActive checks the
 * status string. equals and hashCode both use all four fields, so cards compare by value in sets
 * and maps.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BankCard implements Parcelable {
    @SerializedName("BindingId")
    public long bindingId;

    @SerializedName("MaskedPan")
    public String maskedPan;

    @SerializedName("Name")
    public String name;

    @SerializedName("CardStatus")
    public String cardStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order must stay in step with the Parcel constructor below.
        dest.writeLong(this.bindingId);
        dest.writeString(this.maskedPan);
        dest.writeString(this.name);
        dest.writeString(this.cardStatus);
    }

    public BankCard(final Parcel in) {
        this.bindingId = in.readLong();
        this.maskedPan = in.readString();
        this.name = in.readString();
        this.cardStatus = in.readString();
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(final Parcel source) {return new BankCard(source);}

        @Override
        public BankCard[] newArray(final int size) {return new BankCard[size];}
    };

    /**
     * The match is exact and case-sensitive, so a null status or any other value counts as
     * inactive.
     */
    public boolean isActive() {return "ACTIVE".equals(cardStatus);}

    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        // Because the classes are compared with getClass, an instance of a subclass is never equal
        // to a plain BankCard.
        if (o == null || getClass() != o.getClass()) { return false; }

        final BankCard bankCard = (BankCard)o;

        if (bindingId != bankCard.bindingId) { return false; }
        if (maskedPan != null ? !maskedPan.equals(bankCard.maskedPan)
                              : bankCard.maskedPan != null) { return false; }
        if (name != null ? !name.equals(bankCard.name) : bankCard.name != null) { return false; }
        return cardStatus != null ? cardStatus.equals(bankCard.cardStatus)
                                  : bankCard.cardStatus == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit binding id into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        int result = (int)(bindingId ^ (bindingId >>> 32));
        result = 31 * result + (maskedPan != null ? maskedPan.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (cardStatus != null ? cardStatus.hashCode() : 0);
        return result;
    }
}
