/*
 * Describes a service class and its service options; Gson fills it and it can be parcelled between
 * components. copy, which clone also uses, builds a new instance whose option list holds a copy of
 * each ServiceOption. Editing the copy therefore never touches the source's options.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceClass implements Parcelable {
    @SerializedName("ID")
    public int id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    public String description;

    @SerializedName("IsDefault")
    public int isDefault;

    @SerializedName("Services")
    public ArrayList<ServiceOption> services;

    @Override
    public Object clone() {
        return copy();
    }

    public ServiceClass() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.isDefault);
        // writeList is paired with readArrayList in the Parcel constructor, and all five fields
        // must stay in the same sequence.
        dest.writeList(this.services);
    }

    public ServiceClass(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.isDefault = in.readInt();
        this.services = in.readArrayList(ServiceOption.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceClass> CREATOR = new Parcelable.Creator<ServiceClass>() {
        @Override
        public ServiceClass createFromParcel(Parcel source) {
            return new ServiceClass(source);
        }

        @Override
        public ServiceClass[] newArray(int size) {
            return new ServiceClass[size];
        }
    };

    public ServiceClass copy() {
        ServiceClass copy = new ServiceClass();
        copy.id = id;
        copy.name = name;
        copy.description = description;
        copy.isDefault = isDefault;
        // A null option list stays null in the copy rather than becoming an empty list.
        if (services != null) {
            copy.services = new ArrayList<>();
            for (ServiceOption serviceOption : services) {
                copy.services.add(serviceOption.copy());
            }
        }
        return copy;
    }
}
