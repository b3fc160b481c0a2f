/*
 * Maps one payment method from JSON, with balance and bonus texts and its bank cards, and travels
 * between components as a Parcelable. Identity rests on paymentMethodId alone: equals compares ids
 * and hashCode returns the id, so two objects with id 3 and different names count as the same
 * method. isUsable is the test ConfigResponse.getActivePaymentMethod applies to pick a method. The
 * Parcel constructor reads in the order writeToParcel writes, which puts active before name and
 * differs from the field declaration order.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentMethod implements Parcelable {

    @SerializedName("ID")
    public int paymentMethodId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Active")
    public boolean active;

    @SerializedName("Description")
    public String description;

    @SerializedName("Balance")
    public double balance;

    @SerializedName("RealBalanceString")
    public String realBalanceString;

    @SerializedName("BalanceString")
    public String balanceString;

    @SerializedName("BonusString")
    public String bonusString;

    @SerializedName("BonusSum")
    public String bonusSum;

    @SerializedName("BonusesExpiredIn")
    public String bonusesExpiredIn;

    @SerializedName("BonusPrompt")
    public String bonusPrompt;

    @SerializedName("CardStatus")
    public String cardStatus;

    @SerializedName("BankCards")
    public List<BankCard> bankCards;

    @SerializedName("IsCurrent")
    public boolean isCurrent;

    @SerializedName("Owned")
    public boolean owned;

    @SerializedName("ReplenishmentScreenSupported")
    public boolean replenishmentScreenSupported;

    /**
     * Lets Gson and callers create an empty instance whose fields are filled afterwards.
     */
    public PaymentMethod() {

    }

    public PaymentMethod(Parcel in) {
        paymentMethodId = in.readInt();
        // Booleans travel as one byte each; any non-zero byte reads as true.
        active = in.readByte() != 0;
        name = in.readString();
        description = in.readString();
        balance = in.readDouble();
        realBalanceString = in.readString();
        balanceString = in.readString();
        bonusString = in.readString();
        bonusSum = in.readString();
        bonusesExpiredIn = in.readString();
        bonusPrompt = in.readString();
        cardStatus = in.readString();
        // Uses BankCard's class loader so the parcelled card objects can be rebuilt.
        bankCards = in.readArrayList(BankCard.class.getClassLoader());
        isCurrent = in.readByte() != 0;
        owned = in.readByte() != 0;
        replenishmentScreenSupported = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals covers the same instance; otherwise any PaymentMethod, subclasses included,
        // with the same id matches, so all methods left at id 0 are equal to one another.
        return super.equals(obj) ||
                obj instanceof PaymentMethod && paymentMethodId == ((PaymentMethod) obj).paymentMethodId;
    }

    /**
     * Hash by paymentMethodId, matching equals.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // Equal ids always give equal hashes, so hash sets and maps keep one entry per id.
        return paymentMethodId;
    }

    /**
     * Returns the first card whose isActive is true, or null when the list is null, empty or has
     * no active card.
     */
    public BankCard getActiveBankCard() {
        if (bankCards != null && !bankCards.isEmpty()) {
            for (BankCard card : bankCards) {
                if (card.isActive()) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Both conditions must hold: id 0 with owned true gives false, and id 5 with owned false gives
     * false; active is not part of the test.
     */
    public boolean isUsable() {
        return paymentMethodId > 0 && owned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor's reads exactly.
        dest.writeInt(paymentMethodId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(balance);
        dest.writeString(realBalanceString);
        dest.writeString(balanceString);
        dest.writeString(bonusString);
        dest.writeString(bonusSum);
        dest.writeString(bonusesExpiredIn);
        dest.writeString(bonusPrompt);
        dest.writeString(cardStatus);
        dest.writeList(bankCards);
        dest.writeByte((byte) (isCurrent ? 1 : 0));
        dest.writeByte((byte) (owned ? 1 : 0));
        dest.writeByte((byte) (replenishmentScreenSupported ? 1 : 0));
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
