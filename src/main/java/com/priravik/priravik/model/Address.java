/*
 * Models one location as the server sends it: Gson fills the public fields, and the object can
 * also be passed between Android components as a Parcel. getAddressType sorts a location into an
 * AddressType using only which id fields are set, and formatAddress turns that type into display
 * text, sometimes with a place name in front. toXml renders the same data as a point element.
 * equals and hashCode cover every field, and separate variants leave out the zone id, the comment
 * or the history id.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.priravik.priravik.util.PriravikUtils;
import ru.priravik.util.CollectionUtils;

public class Address implements Parcelable, Cloneable {

    /**
     * getAddressType picks one of these values from null checks on id, addressId, zoneId and
     * cityId, from whether house is empty, and from whether isAddress is 1; name, addressName and
     * the coordinates play no part.
     */
    public enum AddressType {
        // No street, POI, zone or city is set
        None,

        // Street is set, house is empty
        Street,

        // Street + house are both filled
        FullAddress,

        // Formatted like a full address
        MyPoi,

        // POI without a street
        RuralPoi,

        // POI with a street
        UrbanPoi,

        // Only a zone is set
        RuralZone,

        // Only a city is set and it is marked as an address
        City,

        // Only a city is set and it is not marked as an address
        Village
    }

    /**
     * Counts as the street id: getAddressType treats a non-null value as a street being present,
     * and toXml writes it into the street element.
     */
    @SerializedName("ID")
    public Integer id;

    @SerializedName("Name")
    public String name;

    @SerializedName("House")
    public String house;

    /**
     * A non-null value makes getAddressType return one of the POI types whatever else is set;
     * toXml writes it into the quick element.
     */
    @SerializedName("AddressID")
    public Integer addressId;

    @SerializedName("AddressName")
    public String addressName;

    /**
     * Consulted only when both addressId and id are null and cityId is null too;
     * equalsIgnoringZoneAndComment does not compare it.
     */
    @SerializedName("ZoneID")
    public Integer zoneId;

    @SerializedName("ZoneName")
    public String zoneName;

    /**
     * formatAddress appends it in parentheses for most types; equalsIgnoringZoneAndComment and
     * hashCodeIgnoringComment both leave it out.
     */
    @SerializedName("Comment")
    public String comment;

    /**
     * When addressId and id are both null, a non-null cityId makes the type City or Village, even
     * if zoneId is also set.
     */
    @SerializedName("CityID")
    public Integer cityId;

    @SerializedName("PlaceName")
    public String placeName;

    @SerializedName("PlaceDescription")
    public String placeDescription;

    @SerializedName("PatternName")
    public String patternName;

    @SerializedName("MarkerColor")
    public String markerColor;

    /**
     * Only the value 1 counts as set; null, 0 or any other value gives Village rather than City.
     */
    @SerializedName("IsAddress")
    public Integer isAddress;

    @SerializedName("Latitude")
    public Double latitude;

    @SerializedName("Longitude")
    public Double longitude;

    /**
     * A primitive long, so it defaults to 0 and is parcelled with writeLong rather than
     * writeValue; equals compares it first.
     */
    @SerializedName("AddressHistoryOccasionalId")
    public long addressHistoryOccasionalId;

    /**
     * Goes through the copy constructor, so there is no CloneNotSupportedException path, and field
     * references are shared (Strings and boxed numbers are immutable).
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written in a fixed order that Address(Parcel) must read back in the same
     * order; a new field has to be added at the same position in both. Boxed fields use writeValue
     * so that null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.house);
        dest.writeValue(this.addressId);
        dest.writeString(this.addressName);
        dest.writeValue(this.zoneId);
        dest.writeString(this.zoneName);
        dest.writeString(this.comment);
        dest.writeValue(this.cityId);
        dest.writeString(this.placeName);
        dest.writeString(this.placeDescription);
        dest.writeString(this.patternName);
        dest.writeString(this.markerColor);
        dest.writeValue(this.isAddress);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeLong(this.addressHistoryOccasionalId);
    }

    public Address() {
    }

    public Address(Parcel in) {
        // readValue returns the boxed value or null, which is why a cast is needed and not an
        // unboxing read such as readInt.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.house = in.readString();
        this.addressId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addressName = in.readString();
        this.zoneId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.zoneName = in.readString();
        this.comment = in.readString();
        this.cityId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.placeName = in.readString();
        this.placeDescription = in.readString();
        this.patternName = in.readString();
        this.markerColor = in.readString();
        this.isAddress = (Integer) in.readValue(Integer.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.addressHistoryOccasionalId = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild Address objects and arrays from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Copies every field reference. A new field has to be added here as well as to the parcel
     * methods, equals and hashCode.
     */
    public Address(Address other) {
        this.id = other.id;
        this.name = other.name;
        this.house = other.house;
        this.addressId = other.addressId;
        this.addressName = other.addressName;
        this.zoneId = other.zoneId;
        this.zoneName = other.zoneName;
        this.comment = other.comment;
        this.cityId = other.cityId;
        this.placeName = other.placeName;
        this.placeDescription = other.placeDescription;
        this.patternName = other.patternName;
        this.markerColor = other.markerColor;
        this.isAddress = other.isAddress;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.addressHistoryOccasionalId = other.addressHistoryOccasionalId;
    }

    public AddressType getAddressType() {
        final boolean haveCity = this.cityId != null;
        final boolean haveAddress = this.addressId != null;
        final boolean haveStreet = this.id != null;
        final boolean haveZone = this.zoneId != null;
        // TextUtils.isEmpty treats null and "" the same, so an empty house string counts as no
        // house.
        final boolean haveHouse = !TextUtils.isEmpty(this.house);
        // The null check must come first: comparing a null Integer with 1 would unbox it and throw
        // NullPointerException.
        final boolean aIsaAddress = this.isAddress != null && this.isAddress == 1;

        // City-only case: no POI and no street, but a city. For example, cityId=5 with isAddress=1
        // gives City, and with isAddress=0 or null it gives Village.
        if (!haveAddress && !haveStreet && haveCity) {
            if (aIsaAddress) {
                return AddressType.City;
            } else {
                return AddressType.Village;
            }
        } else if (!haveAddress) {
            if (!haveStreet) {
                if (haveZone) {
                    return AddressType.RuralZone;
                }
            } else {
                if (haveHouse) {
                    return AddressType.FullAddress;
                }
                return AddressType.Street;
            }
        } else if (!haveStreet) {
            return AddressType.RuralPoi;
        } else {
            return AddressType.UrbanPoi;
        }

        // Reached only when addressId, id, cityId and zoneId are all null.
        return AddressType.None;
    }

    public Address copy() {
        return new Address(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;

        Address address = (Address) o;

        // Every field is compared with a null-safe equals, so two nulls match and a null never
        // matches a value; hashCode covers the same seventeen fields, which keeps the two
        // consistent.
        if (this.addressHistoryOccasionalId != address.addressHistoryOccasionalId) return false;
        if (this.id != null ? !this.id.equals(address.id) : address.id != null) return false;
        if (this.name != null ? !this.name.equals(address.name) : address.name != null)
            return false;
        if (this.house != null ? !this.house.equals(address.house) : address.house != null)
            return false;
        if (this.addressId != null ? !this.addressId.equals(address.addressId) : address.addressId != null)
            return false;
        if (this.addressName != null ? !this.addressName.equals(address.addressName) : address.addressName != null)
            return false;
        if (this.zoneId != null ? !this.zoneId.equals(address.zoneId) : address.zoneId != null)
            return false;
        if (this.zoneName != null ? !this.zoneName.equals(address.zoneName) : address.zoneName != null)
            return false;
        if (this.comment != null ? !this.comment.equals(address.comment) : address.comment != null)
            return false;
        if (this.cityId != null ? !this.cityId.equals(address.cityId) : address.cityId != null)
            return false;
        if (this.isAddress != null ? !this.isAddress.equals(address.isAddress) : address.isAddress != null)
            return false;
        if (this.placeName != null ? !this.placeName.equals(address.placeName) : address.placeName != null)
            return false;
        if (this.placeDescription != null ? !this.placeDescription.equals(address.placeDescription) : address.placeDescription != null)
            return false;
        if (this.patternName != null ? !this.patternName.equals(address.patternName) : address.patternName != null)
            return false;
        if (this.markerColor != null ? !this.markerColor.equals(address.markerColor) : address.markerColor != null)
            return false;
        if (this.latitude != null ? !this.latitude.equals(address.latitude) : address.latitude != null)
            return false;
        return this.longitude != null ? this.longitude.equals(address.longitude) : address.longitude == null;

    }

    /**
     * Compares the same fields as equals except zoneId, comment and addressHistoryOccasionalId;
     * zoneName is still compared. A non-Address argument gives false.
     */
    public boolean equalsIgnoringZoneAndComment(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;

        Address address = (Address) o;

        if (this.id != null ? !this.id.equals(address.id) : address.id != null) return false;
        if (this.name != null ? !this.name.equals(address.name) : address.name != null)
            return false;
        if (this.house != null ? !this.house.equals(address.house) : address.house != null)
            return false;
        if (this.addressId != null ? !this.addressId.equals(address.addressId) : address.addressId != null)
            return false;
        if (this.addressName != null ? !this.addressName.equals(address.addressName) : address.addressName != null)
            return false;
        if (this.zoneName != null ? !this.zoneName.equals(address.zoneName) : address.zoneName != null)
            return false;
        if (this.cityId != null ? !this.cityId.equals(address.cityId) : address.cityId != null)
            return false;
        if (this.isAddress != null ? !this.isAddress.equals(address.isAddress) : address.isAddress != null)
            return false;
        if (this.placeName != null ? !this.placeName.equals(address.placeName) : address.placeName != null)
            return false;
        if (this.placeDescription != null ? !this.placeDescription.equals(address.placeDescription) : address.placeDescription != null)
            return false;
        if (this.patternName != null ? !this.patternName.equals(address.patternName) : address.patternName != null)
            return false;
        if (this.markerColor != null ? !this.markerColor.equals(address.markerColor) : address.markerColor != null)
            return false;
        if (this.latitude != null ? !this.latitude.equals(address.latitude) : address.latitude != null)
            return false;
        return this.longitude != null ? this.longitude.equals(address.longitude) : address.longitude == null;

    }

    /**
     * Uses the usual 31-multiplier fold, with 0 for any null field; the long id is folded to an
     * int by XOR-ing its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.house != null ? this.house.hashCode() : 0);
        result = 31 * result + (this.addressId != null ? this.addressId.hashCode() : 0);
        result = 31 * result + (this.addressName != null ? this.addressName.hashCode() : 0);
        result = 31 * result + (this.zoneId != null ? this.zoneId.hashCode() : 0);
        result = 31 * result + (this.zoneName != null ? this.zoneName.hashCode() : 0);
        result = 31 * result + (this.comment != null ? this.comment.hashCode() : 0);
        result = 31 * result + (this.cityId != null ? this.cityId.hashCode() : 0);
        result = 31 * result + (this.isAddress != null ? this.isAddress.hashCode() : 0);
        result = 31 * result + (this.placeName != null ? this.placeName.hashCode() : 0);
        result = 31 * result + (this.placeDescription != null ? this.placeDescription.hashCode() : 0);
        result = 31 * result + (this.patternName != null ? this.patternName.hashCode() : 0);
        result = 31 * result + (this.markerColor != null ? this.markerColor.hashCode() : 0);
        result = 31 * result + (this.latitude != null ? this.latitude.hashCode() : 0);
        result = 31 * result + (this.longitude != null ? this.longitude.hashCode() : 0);
        result = 31 * result + (int) (this.addressHistoryOccasionalId ^ (this.addressHistoryOccasionalId >>> 32));
        return result;
    }

    /**
     * Hashes the same fields as hashCode apart from comment. zoneId and addressHistoryOccasionalId
     * are still included, so it does not cover the same fields as equalsIgnoringZoneAndComment.
     */
    public int hashCodeIgnoringComment() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.house != null ? this.house.hashCode() : 0);
        result = 31 * result + (this.addressId != null ? this.addressId.hashCode() : 0);
        result = 31 * result + (this.addressName != null ? this.addressName.hashCode() : 0);
        result = 31 * result + (this.zoneId != null ? this.zoneId.hashCode() : 0);
        result = 31 * result + (this.zoneName != null ? this.zoneName.hashCode() : 0);
        result = 31 * result + (this.cityId != null ? this.cityId.hashCode() : 0);
        result = 31 * result + (this.isAddress != null ? this.isAddress.hashCode() : 0);
        result = 31 * result + (this.placeName != null ? this.placeName.hashCode() : 0);
        result = 31 * result + (this.placeDescription != null ? this.placeDescription.hashCode() : 0);
        result = 31 * result + (this.patternName != null ? this.patternName.hashCode() : 0);
        result = 31 * result + (this.markerColor != null ? this.markerColor.hashCode() : 0);
        result = 31 * result + (this.latitude != null ? this.latitude.hashCode() : 0);
        result = 31 * result + (this.longitude != null ? this.longitude.hashCode() : 0);
        result = 31 * result + (int) (this.addressHistoryOccasionalId ^ (this.addressHistoryOccasionalId >>> 32));
        return result;
    }

    /**
     * House and addressName go through XML escaping. Null latitude or
     * longitude are written as the text "null".
     */
    public String toXml() {
        String sub;
        String houseText;
        // A null id or addressId becomes an empty element instead of the text "null".
        String street = this.id == null ? "" : String.valueOf(this.id);
        if (this.house == null) {
            houseText = "";
        } else {
            houseText = String.valueOf(CollectionUtils.escapeXml(this.house));
        }

        String stringId = this.addressId == null ? "" : String.valueOf(this.addressId);

        if (this.addressName == null) {
            sub = "";
        } else {
            sub = String.valueOf(CollectionUtils.escapeXml(this.addressName));
        }

        String sp = PriravikUtils.stringOrEmpty(this.cityId);

        // Element names differ from the field names: id goes in street, addressId in quick and
        // cityId in place.
        return "<point>" +
                "<street>" + street + "</street>" +
                "<house>" + houseText + "</house>" +
                "<quick>" + stringId + "</quick>" +
                "<addressName>" + sub + "</addressName>" +
                "<place>" + sp + "</place>" +
                "<latitude>" + this.latitude + "</latitude>" +
                "<longitude>" + this.longitude + "</longitude>" +
                "</point>";
    }

    /**
     * The work is done on a copy, so this object is never changed. The place name is put in front
     * only when PriravikUtils.isStopChanged(this, cityId) returns true and placeName is non-empty.
     */
    public String formatAddress(String cityName, Integer cityId) {
        Address address = this.copy();

        String city = "";
        if (PriravikUtils.isStopChanged(this, cityId)) {
            city = TextUtils.isEmpty(this.placeName) ? "" : this.placeName;
        }

        String result = "";
        if (address != null) {
            // Types without a case keep the given text
            String addressString = cityName;
            AddressType addressType = address.getAddressType();
            switch (addressType) {
                case FullAddress:
                    // Example: name "Main St", house "12", comment "gate" gives "Main St, 12
                    // (gate)"; with an empty house and comment it gives just "Main St".
                    addressString = address.name + (TextUtils.isEmpty(address.house) ? "" : (", " + address.house)) + (TextUtils.isEmpty(address.comment) ? "" : " (" + address.comment + ")");
                    break;
                case MyPoi:
                    addressString = address.name + (TextUtils.isEmpty(address.house) ? "" : (", " + address.house)) + (TextUtils.isEmpty(address.comment) ? "" : " (" + address.comment + ")");
                    break;
                case Street:
                    addressString = address.name;
                    break;
                case UrbanPoi:
                    // Example: addressName "Mall", name "Main St", house "12", empty comment gives
                    // "Mall (Main St, 12)". Here the comment goes inside the same parentheses
                    // after a comma.
                    addressString = address.addressName + " (" + address.name + (TextUtils.isEmpty(address.house) ? "" : (", " + address.house)) + (TextUtils.isEmpty(address.comment) ? "" : (", " + address.comment)) + ')';
                    break;
                case RuralPoi:
                    // Example: addressName "Farm" with comment "gate" gives "Farm (gate)".
                    addressString = address.addressName + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    break;
                case RuralZone:
                    addressString = address.zoneName + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    break;
                case City:
                    // City and Village both show placeName, through stringOrEmpty.
                    addressString = PriravikUtils.stringOrEmpty((Object) address.placeName);
                    break;
                case Village:
                    addressString = PriravikUtils.stringOrEmpty((Object) address.placeName);
                    break;
                default:
                    break;
            }

            // City and Village never get the prefix, because their text already is placeName. For
            // other types, city "Springfield" with Street "Main St" gives "Springfield, Main St".
            result = addressType == AddressType.City || addressType == AddressType.Village ?
                    addressString :
                    !TextUtils.isEmpty(city) ? city + ", " + addressString : addressString;
        }

        return result;
    }
}
