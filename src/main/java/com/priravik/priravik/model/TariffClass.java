package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A tariff class.
 */
public class TariffClass extends EmptyHolder implements Parcelable {

	/**
	 * A string representation of this object.
	 * @return The class id and the name of the tariff class.
	 */
	@Override
	public String toString() {
		// Writes the class id, then the name; a null name shows up as "null".
		return String.format("%d %s", classId, name);
	}

	/**
	 * Class id as sent by the server.
	 */
	@SerializedName("ClassID")
	public int classId;

	/**
	 * Tariff class name.
	 */
	@SerializedName("Name")
	public String name;

	/**
	 * Price prefix.
	 */
	@SerializedName("PricePrefix")
	public String pricePrefix;

	/**
	 * A description of the tariff class as provided by the server.
	 */
	@SerializedName("Description")
	public String description;

	/**
	 * Description for the selected state.
	 */
	@SerializedName("SelectedDescription")
	public String selectedDescription;

	/**
	 * Name for the selected state; not read from JSON.
	 */
	public String selectedName;

	/**
	 * Non-zero if this is the default tariff class.
	 */
	@SerializedName("IsDefault")
	public int isDefault;

	/**
	 * Taximeter flag.
	 */
	@SerializedName("Taximeter")
	public int taximeter;

	/**
	 * Services available in this tariff class.
	 */
	@SerializedName("Services")
	public ArrayList<ServiceOption> services;

	/**
	 * Carriers of this tariff class.
	 */
	@SerializedName("Carriers")
	public ArrayList<ServiceClass> carriers;

	/**
	 * Hint text for the client.
	 */
	@SerializedName("ClientHint")
	public String clientHint;

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor. The lists are written with writeList, so
		// their elements must be values that Parcel can write.
		dest.writeInt(this.classId);
		dest.writeString(this.name);
		dest.writeString(this.pricePrefix);
		dest.writeString(this.description);
		dest.writeString(this.selectedDescription);
		dest.writeString(this.selectedName);
		dest.writeInt(this.isDefault);
		dest.writeInt(this.taximeter);
		dest.writeList(this.services);
		dest.writeList(this.carriers);
		dest.writeString(clientHint);
	}

	public TariffClass() {
	}

	public TariffClass(Parcel in) {
		this.classId = in.readInt();
		this.name = in.readString();
		this.pricePrefix = in.readString();
		this.description = in.readString();
		this.selectedDescription = in.readString();
		this.selectedName = in.readString();
		this.isDefault = in.readInt();
		this.taximeter = in.readInt();
		// The class loader must be able to load the list's element type, or reading the parcel
		// fails.
		this.services = in.readArrayList(ServiceOption.class.getClassLoader());
		this.carriers = in.readArrayList(ServiceClass.class.getClassLoader());
		this.clientHint = in.readString();
	}

	public static final Parcelable.Creator<TariffClass> CREATOR = new Parcelable.Creator<TariffClass>() {
		@Override
		public TariffClass createFromParcel(Parcel source) {
			return new TariffClass(source);
		}

		@Override
		public TariffClass[] newArray(int size) {
			return new TariffClass[size];
		}
	};

	/**
	 * Returns True if this TariffClass has a carrier with the given ID.
	 *
	 * @param carrierId the ID of the carrier to search for.
	 * @return True if the collection contains the carrier, False otherwise.
	 */
	public boolean hasCarrier(int carrierId) {
		// A null carriers list is treated the same as an empty one.
		if (carriers != null) {
			for (ServiceClass c : carriers) {
				// Compares ids directly with the primitive carrierId.
				if (c.id == carrierId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Creates a deep copy of this TariffClass.
	 *
	 * @return A deeply copied instance of TariffClass.
	 */
	public TariffClass copy() {
		// String and int fields are shared; only the list elements are copied, through their own
		// copy() methods.
		final TariffClass result = new TariffClass();

		result.classId = this.classId;
		result.name = this.name;
		result.pricePrefix = this.pricePrefix;
		result.description = this.description;
		result.selectedDescription = this.selectedDescription;
		result.selectedName = this.selectedName;
		result.isDefault = this.isDefault;
		result.taximeter = this.taximeter;

		// A null list stays null in the copy; it is not turned into an empty list.
		if (this.services != null) {
			result.services = new ArrayList<>();
			for (ServiceOption so : this.services) {
				result.services.add(so.copy());
			}
		}

		if (this.carriers != null) {
			result.carriers = new ArrayList<>();
			for (ServiceClass sc : this.carriers) {
				result.carriers.add(sc.copy());
			}
		}

		result.clientHint = this.clientHint;

		return result;
	}
}
