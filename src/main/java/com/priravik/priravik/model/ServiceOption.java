/*
 * Describes one selectable order option, with code, id, name, price, type, a child key-value list,
 * the chosen value and display texts, mapped by Gson and carried as a Parcelable. OrderDraft.copy
 * duplicates options through copy(), which shares the children list, while the copy constructor
 * builds a new list holding the same KeyValue elements. equals and hashCode cover the same
 * fourteen fields, so options equal in value land in the same hash bucket. The private Parcel
 * constructor is reached only through CREATOR and reads in the order writeToParcel writes.
 * OptionType turns the type strings into an enum and falls back to BOOLEAN.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;

public class ServiceOption implements Parcelable {

    @SerializedName("Code")
    public String code;

    /**
     * Boxed so it can be null; writeValue and readValue carry that null through a Parcel.
     */
    @SerializedName("ID")
    public Integer optionId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Price")
    public double price;

    @SerializedName("Type")
    public String type;

    @SerializedName("List")
    public ArrayList<KeyValue> children;

    @SerializedName("Value")
    public String value;

    @SerializedName("Rem")
    public String remark;

    @SerializedName("PriceText")
    public String priceText;

    @SerializedName("PriceTextSelected")
    public String priceTextSelected;

    @SerializedName("SelectedKey")
    public String selectedKey;

    @SerializedName("UseNoRepeat")
    public int useNoRepeat;

    @SerializedName("SuggestBeforeCreate")
    public boolean suggestBeforeCreate;

    /**
     * Defaults to true, which survives Gson deserialisation when Visible is absent because the
     * public no-arg constructor runs the initialiser.
     */
    @SerializedName("Visible")
    public boolean visible = true;

    private ServiceOption(Parcel in) {
        code = in.readString();
        // readValue returns either null or the boxed Integer that writeValue wrote.
        optionId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        price = in.readDouble();
        type = in.readString();
        children = in.readArrayList(KeyValue.class.getClassLoader());
        value = in.readString();
        remark = in.readString();
        priceText = in.readString();
        priceTextSelected = in.readString();
        selectedKey = in.readString();
        useNoRepeat = in.readInt();
        // A zero byte means false and any other byte true, matching the 1 or 0 written by
        // writeToParcel.
        suggestBeforeCreate = in.readByte() == 0 ? false : true;
        visible = in.readByte() == 0 ? false : true;
    }

    /**
     * Needed so Gson and callers get the field defaults, such as visible set to true.
     */
    public ServiceOption() {
    }

    /**
     * The argument must be non-null; children becomes a new list, so adding to or removing from it
     * leaves the source alone, though the KeyValue elements are shared.
     */
    public ServiceOption(ServiceOption option) {
        code = option.code;
        optionId = option.optionId;
        name = option.name;
        price = option.price;
        type = option.type;
        children = option.children != null ? new ArrayList<>(option.children) : null;
        value = option.value;
        remark = option.remark;
        priceText = option.priceText;
        priceTextSelected = option.priceTextSelected;
        selectedKey = option.selectedKey;
        useNoRepeat = option.useNoRepeat;
        suggestBeforeCreate = option.suggestBeforeCreate;
        visible = option.visible;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone shares the children list as well.
        return copy();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor's reads exactly.
        dest.writeString(code);
        dest.writeValue(optionId);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(type);
        dest.writeList(children);
        dest.writeString(value);
        dest.writeString(remark);
        dest.writeString(priceText);
        dest.writeString(priceTextSelected);
        dest.writeString(selectedKey);
        dest.writeInt(useNoRepeat);
        dest.writeByte((byte) (suggestBeforeCreate ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceOption> CREATOR = new Creator<ServiceOption>() {
        @Override
        public ServiceOption createFromParcel(Parcel in) {
            return new ServiceOption(in);
        }

        @Override
        public ServiceOption[] newArray(int size) {
            return new ServiceOption[size];
        }
    };

    public String toString() {
        // optionId goes through %d, which prints "null" when it is null; %f gives six decimals in
        // the default locale, so 150.0 prints as "150.000000".
        return String.format("%s %d %s %f %s %s %s %s %s %s", code, optionId, name, price, type, value, priceText, remark, priceTextSelected, selectedKey);
    }

    /**
     * Unlike the copy constructor, the copy keeps the same children list object, so changes to
     * that list show up in both options.
     */
    public ServiceOption copy() {
        ServiceOption o = new ServiceOption();
        o.code = code;
        o.optionId = optionId;
        o.name = name;
        o.price = price;
        o.type = type;
        o.children = children;
        o.value = value;
        o.priceText = priceText;
        o.remark = remark;
        o.priceTextSelected = priceTextSelected;
        o.selectedKey = selectedKey;
        o.useNoRepeat = useNoRepeat;
        o.suggestBeforeCreate = suggestBeforeCreate;
        o.visible = visible;

        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so a subclass instance never equals a plain ServiceOption.
        if (o == null || getClass() != o.getClass()) return false;

        ServiceOption option = (ServiceOption) o;

        // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, in line with
        // doubleToLongBits in hashCode.
        if (Double.compare(option.price, price) != 0) return false;
        if (useNoRepeat != option.useNoRepeat) return false;
        if (suggestBeforeCreate != option.suggestBeforeCreate) return false;
        if (visible != option.visible) return false;
        if (code != null ? !code.equals(option.code) : option.code != null) return false;
        if (optionId != null ? !optionId.equals(option.optionId) : option.optionId != null)
            return false;
        if (name != null ? !name.equals(option.name) : option.name != null) return false;
        if (type != null ? !type.equals(option.type) : option.type != null) return false;
        // List equality goes through PriravikUtils, while hashCode uses List.hashCode; both must
        // agree for equal lists.
        if (!PriravikUtils.listsEqual(children, option.children)) return false;
        if (priceText != null ? !priceText.equals(option.priceText) : option.priceText != null)
            return false;
        if (remark != null ? !remark.equals(option.remark) : option.remark != null) return false;
        if (priceTextSelected != null ? !priceTextSelected.equals(option.priceTextSelected) : option.priceTextSelected != null)
            return false;
        if (selectedKey != null ? !selectedKey.equals(option.selectedKey) : option.selectedKey != null)
            return false;
        // Two null values count as equal; a null and a non-null value do not.
        return value != null ? value.equals(option.value) : option.value == null;

    }

    @Override
    public int hashCode() {
        // Mixes in the same fourteen fields equals compares; the different order does not matter
        // as long as the set of fields stays the same.
        int result;
        long temp;
        result = code != null ? code.hashCode() : 0;
        result = 31 * result + (optionId != null ? optionId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        temp = Double.doubleToLongBits(price);
        // Folds the 64-bit double pattern into 32 bits by XOR-ing its halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        result = 31 * result + (priceText != null ? priceText.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (priceTextSelected != null ? priceTextSelected.hashCode() : 0);
        result = 31 * result + (selectedKey != null ? selectedKey.hashCode() : 0);
        result = 31 * result + useNoRepeat;
        result = 31 * result + (suggestBeforeCreate ? 1 : 0);
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
     * Each constant holds the lowercase type string it stands for.
     */
    public enum OptionType {
        BOOLEAN("boolean"), INTEGER("integer"), LIST("list"), TEXT("text");

        String label;

        private OptionType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Matching is exact and case-sensitive: "list" gives LIST, while "List", null or an
         * unknown string gives BOOLEAN.
         */
        public static OptionType fromLabel(String label) {
            for (OptionType t : values()) {
                if (t.label.equals(label)) {
                    return t;
                }
            }
            return BOOLEAN;
        }
    }

}
