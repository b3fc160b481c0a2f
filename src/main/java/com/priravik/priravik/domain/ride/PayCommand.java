/*
 * Carries one payment command as four string fields, mapped from JSON by Gson and sent through a
 * Parcel as four strings in a fixed order. PayAction keeps a list of these and writes it with
 * writeList, which parcels each element through this class's writeToParcel and recreates it
 * through CREATOR.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayCommand implements Parcelable {

    @SerializedName("BankPhone")
    public String bankPhone;

    @SerializedName("Command")
    public String command;

    @SerializedName("Text")
    public String text;

    @SerializedName("Type")
    public String type;

    /**
     * Reads bankPhone, command, text and type in the same order writeToParcel writes them; any
     * field written as null reads back as null.
     */
    public PayCommand(Parcel in) {
        bankPhone = in.readString();
        command = in.readString();
        text = in.readString();
        type = in.readString();
    }

    public static final Creator<PayCommand> CREATOR = new Creator<PayCommand>() {
        @Override
        public PayCommand createFromParcel(Parcel in) {
            return new PayCommand(in);
        }

        @Override
        public PayCommand[] newArray(int size) {
            return new PayCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankPhone);
        dest.writeString(command);
        dest.writeString(text);
        dest.writeString(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a
        // PayCommand.
        if (o == null || getClass() != o.getClass()) return false;

        PayCommand that = (PayCommand) o;

        if (bankPhone != null ? !bankPhone.equals(that.bankPhone) : that.bankPhone != null)
            return false;
        if (command != null ? !command.equals(that.command) : that.command != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        // Each null field contributes 0 before the multiply-by-31 step, matching the null handling
        // in equals.
        int result = bankPhone != null ? bankPhone.hashCode() : 0;
        result = 31 * result + (command != null ? command.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
