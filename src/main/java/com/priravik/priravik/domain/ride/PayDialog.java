/*
 * Holds the content of a payment dialog: a button label, title, message, a list of ServiceOption
 * entries and a dismiss message. Gson fills it from the named JSON keys, and it passes between
 * components as a Parcel. The copy constructor builds a new list from each option's copy, while
 * the Parcel constructor and writeToParcel move the five fields in one matching order. equals and
 * hashCode look at buttonName, title, message and services.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;

public class PayDialog implements Parcelable {

    @SerializedName("ButtonName")
    public String buttonName;

    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;

    @SerializedName("Services")
    public ArrayList<ServiceOption> services;

    @SerializedName("DismissMessage")
    public String dismissMessage;

    /**
     * Fills a new list with the result of each source option's copy() call, so changes to this
     * dialog's list do not reach the source list. A null source list leaves services null.
     */
    public PayDialog(PayDialog other) {
        this.buttonName = other.buttonName;
        this.title = other.title;
        this.message = other.message;
        if (other.services != null) {
            this.services = new ArrayList<>();
            for (ServiceOption option : other.services) {
                this.services.add(option.copy());
            }
        }
        this.dismissMessage = other.dismissMessage;
    }

    /**
     * Field order must match writeToParcel. The list sits between message and dismissMessage, so
     * moving it on only one side would misread both strings.
     */
    public PayDialog(Parcel in) {
        buttonName = in.readString();
        title = in.readString();
        message = in.readString();
        services = in.readArrayList(ServiceOption.class.getClassLoader());
        dismissMessage = in.readString();
    }

    public static final Creator<PayDialog> CREATOR = new Creator<PayDialog>() {
        @Override
        public PayDialog createFromParcel(Parcel in) {
            return new PayDialog(in);
        }

        @Override
        public PayDialog[] newArray(int size) {
            return new PayDialog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonName);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeList(services);
        dest.writeString(dismissMessage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so a subclass instance is never equal to a PayDialog.
        if (o == null || getClass() != o.getClass()) return false;

        PayDialog payDialog = (PayDialog) o;

        if (buttonName != null ? !buttonName.equals(payDialog.buttonName) : payDialog.buttonName != null)
            return false;
        if (title != null ? !title.equals(payDialog.title) : payDialog.title != null)
            return false;
        if (message != null ? !message.equals(payDialog.message) : payDialog.message != null)
            return false;
        // services is compared through PriravikUtils.listsEqual, while hashCode below uses the
        // list's own hashCode.
        return PriravikUtils.listsEqual(services, payDialog.services);

    }

    @Override
    public int hashCode() {
        int result = buttonName != null ? buttonName.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (services != null ? services.hashCode() : 0);
        return result;
    }
}
