/*
 * Holds a driver note extended with order details, filled by Gson from server JSON keys and passed
 * between Android components as a Parcelable. writeToParcel writes the inherited note fields first
 * and then the order fields. The Parcel constructor reads them back in exactly that sequence.
 * getWaitTimeText works out how long remains until the waiting deadline by the server clock and
 * passes that, with the status template, to DriverAlerts.formatEtaMessage.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.AppState;

import java.util.ArrayList;

public class ActiveOrder extends DriverNote implements Parcelable {

    @SerializedName("OrderId")
    public Long orderId;

    @SerializedName("Status")
    public String status;

    @SerializedName("DateEx")
    public String dateEx;

    @SerializedName("RouteEx")
    public ArrayList<Address> routeEx;

    @SerializedName("Closed")
    public boolean closed;

    /**
     * Treated as seconds: getWaitTimeText multiplies it by 1000 before subtracting the server time
     * and passes the result on as milliseconds.
     */
    @SerializedName("WaitingDeadline")
    public long waitingDeadline;

    public ActiveOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence must match the Parcel constructor field for field; changing one side
        // alone shifts and corrupts every later field.
        dest.writeLong(this.recordId);
        dest.writeInt(this.noteId);
        dest.writeString(this.date);
        dest.writeString(this.driverName);
        dest.writeString(this.user);
        dest.writeString(this.text);
        dest.writeInt(this.isRead);
        dest.writeInt(this.type);
        // writeValue is used for the boxed id so that a null orderId survives the round trip.
        dest.writeValue(this.orderId);
        dest.writeList(this.routeEx);
        dest.writeString(this.dateEx);
        dest.writeString(this.status);
        // Parcel has no boolean writer used here, so closed is stored as 1 or 0 and read back as
        // "not zero".
        dest.writeByte((byte) (this.closed ? 1 : 0));
        dest.writeLong(this.waitingDeadline);
    }

    public ActiveOrder(Parcel in) {
        this.recordId = in.readLong();
        this.noteId = in.readInt();
        this.date = in.readString();
        this.driverName = in.readString();
        this.user = in.readString();
        this.text = in.readString();
        this.isRead = in.readInt();
        this.type = in.readInt();
        // readValue returns the boxed Long or null, mirroring writeValue above.
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        // The Address class loader is needed so the list elements written by writeList can be
        // unmarshalled.
        this.routeEx = in.readArrayList(Address.class.getClassLoader());
        this.dateEx = in.readString();
        this.status = in.readString();
        this.closed = in.readByte() != 0;
        this.waitingDeadline = in.readLong();
    }

    public static final Parcelable.Creator<ActiveOrder> CREATOR = new Parcelable.Creator<ActiveOrder>() {
        @Override
        public ActiveOrder createFromParcel(Parcel source) {
            return new ActiveOrder(source);
        }

        @Override
        public ActiveOrder[] newArray(int size) {
            return new ActiveOrder[size];
        }
    };

    @Override
    public String toString() {
        // Shows the execution date, a space, then the id; a null field prints as "null".
        return dateEx + " " + orderId;
    }

    public String getWaitTimeText() {
        // Example: a deadline of 1000 s and a server time of 940000 ms give a diff of 60000 ms,
        // which formatEtaMessage rounds to 1 minute.
        long diff = waitingDeadline * 1000 - AppState.getCurrentServerTime();
        return DriverAlerts.formatEtaMessage(status, diff);
    }
}
