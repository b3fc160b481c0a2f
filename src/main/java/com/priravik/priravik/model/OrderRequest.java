/*
 * Describes an order being put together, with a route of addresses, chosen service options, a
 * tariff class and a remark; Gson fills it and it can be parcelled between components. The copy
 * constructor gives the copy its own route addresses but shares the ServiceOption objects with the
 * source. equals compares every field, using PriravikUtils.listsEqual for the two lists. hashCode
 * adds up hashes of a subset of the fields. getAccountId returns 0 when no account is set.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderRequest implements Parcelable, Cloneable {
    @SerializedName("ID")
    public Integer id;

    @SerializedName("Position")
    public int position;

    @SerializedName("Name")
    public String name;

    @SerializedName("Route")
    public ArrayList<Address> route;

    /**
     * Private so that reads go through getAccountId, which substitutes 0 for null.
     */
    @SerializedName("AccountId")
    private Integer accountId;

    @SerializedName("MarkerColor")
    public String markerColor;

    @SerializedName("ServicesEx")
    public List<ServiceOption> servicesEx;

    @SerializedName("TariffClass")
    public Integer tariffClass;

    @SerializedName("Type")
    public int type;

    @SerializedName("Rem")
    public String rem;

    public OrderRequest() {
    }

    /**
     * Each route address is copied with Address.copy, so editing the copy's route leaves the
     * source unchanged; a null route stays null.
     */
    public OrderRequest(OrderRequest copy) {
        this.id = copy.id;
        this.position = copy.position;
        this.name = copy.name;
        if (copy.route != null) {
            this.route = new ArrayList<>();
            for (Address a : copy.route) {
                route.add(a.copy());
            }
        }
        this.accountId = copy.accountId;
        this.markerColor = copy.markerColor;
        // This builds a new list but keeps the same ServiceOption elements, so a change made to an
        // option object shows up in both requests.
        this.servicesEx = copy.servicesEx == null ? null : new ArrayList<>(copy.servicesEx);
        this.tariffClass = copy.tariffClass;
        this.type = copy.type;
        this.rem = copy.rem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields use writeValue so that nulls survive the parcel; the whole sequence must
        // match the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.name);
        dest.writeList(this.route);
        dest.writeValue(this.accountId);
        dest.writeString(this.markerColor);
        dest.writeList(this.servicesEx);
        dest.writeValue(this.tariffClass);
        dest.writeInt(this.type);
        dest.writeString(this.rem);
    }

    public OrderRequest(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.position = in.readInt();
        this.name = in.readString();
        this.route = in.readArrayList(Address.class.getClassLoader());
        this.accountId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.markerColor = in.readString();
        // The ServiceOption class loader is needed to unmarshal the elements that writeList
        // stored.
        this.servicesEx = in.readArrayList(ServiceOption.class.getClassLoader());
        this.tariffClass = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
        this.rem = in.readString();
    }

    public static final Creator<OrderRequest> CREATOR = new Creator<OrderRequest>() {
        @Override
        public OrderRequest createFromParcel(Parcel source) {
            return new OrderRequest(source);
        }

        @Override
        public OrderRequest[] newArray(int size) {
            return new OrderRequest[size];
        }
    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderRequest that = (OrderRequest) o;

        if (position != that.position) return false;
        if (type != that.type) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Both list fields are compared through PriravikUtils.listsEqual instead of List.equals.
        if (!PriravikUtils.listsEqual(route, that.route)) return false;
        if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null)
            return false;
        if (markerColor != null ? !markerColor.equals(that.markerColor) : that.markerColor != null)
            return false;
        if (!PriravikUtils.listsEqual(servicesEx, that.servicesEx)) return false;
        if (tariffClass != null ? !tariffClass.equals(that.tariffClass) : that.tariffClass != null)
            return false;
        return rem != null ? rem.equals(that.rem) : that.rem == null;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of id, accountId, name, markerColor, servicesEx, tariffClass and rem,
        // then adds 17 and type; position and route are left out.
        int result = id != null ? id.hashCode() : 0;
        result = 17 + result + (accountId != null ? accountId.hashCode() : 0);
        result = result + (name != null ? name.hashCode() : 0);
        result = result + (markerColor != null ? markerColor.hashCode() : 0);
        result = result + (servicesEx != null ? servicesEx.hashCode() : 0);
        result = result + (tariffClass != null ? tariffClass.hashCode() : 0);
        result = result + (rem != null ? rem.hashCode() : 0);
        result = result + type;
        return result;
    }

    public Integer getAccountId() {
        // Returns 0 instead of null so callers can unbox the result without a check, while the
        // field itself still tells an unset account apart.
        return accountId == null ? 0 : accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }
}
