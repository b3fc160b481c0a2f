/*
 * Describes a payment button: a label, a description and the list of PayCommand entries behind it,
 * read from JSON through Gson and passed between components as a Parcel. The copy constructor, the
 * Parcel constructor and writeToParcel all handle the same three fields in the same order:
 * buttonName, description, payCommands.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;
import java.util.List;

public class PayAction implements Parcelable {

    @SerializedName("ButtonName")
    public String buttonName;

    @SerializedName("Description")
    public String description;

    @SerializedName("PayCommands")
    public List<PayCommand> payCommands;

    /**
     * Copies the commands into a new list, so adding or removing commands on the copy leaves the
     * source list untouched. The PayCommand objects themselves are shared between both instances,
     * and a null list stays null.
     */
    public PayAction(PayAction other) {
        this.buttonName = other.buttonName;
        this.description = other.description;
        if (other.payCommands != null) {
            this.payCommands = new ArrayList<>();
            this.payCommands.addAll(other.payCommands);
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A list written as null by writeList
     * comes back as null, and its elements are rebuilt with PayCommand's class loader.
     */
    protected PayAction(Parcel in) {
        buttonName = in.readString();
        description = in.readString();
        payCommands = in.readArrayList(PayCommand.class.getClassLoader());
    }

    public static final Creator<PayAction> CREATOR = new Creator<PayAction>() {
        @Override
        public PayAction createFromParcel(Parcel in) {
            return new PayAction(in);
        }

        @Override
        public PayAction[] newArray(int size) {
            return new PayAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonName);
        dest.writeString(description);
        dest.writeList(payCommands);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayAction)) return false;

        PayAction payAction = (PayAction) o;

        if (buttonName != null ? !buttonName.equals(payAction.buttonName) : payAction.buttonName != null)
            return false;
        if (description != null ? !description.equals(payAction.description) : payAction.description != null)
            return false;
        // List comparison goes through PriravikUtils.listsEqual, while hashCode uses the list's own
        // hashCode.
        return PriravikUtils.listsEqual(payCommands, payAction.payCommands);
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0 before the multiply-by-31 step, so an instance with all
        // three fields null hashes to 0.
        int result = buttonName != null ? buttonName.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (payCommands != null ? payCommands.hashCode() : 0);
        return result;
    }
}
