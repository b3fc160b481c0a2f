/*
 * Represents a support ticket read through Gson and passed between components as a Parcelable. It
 * can also be built from a KeyValue that chooses its note type. The fields are written and read in
 * the same sequence, with the id kept as a boxed value that may be null. isClosed tests the status
 * string.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupportTicket implements Parcelable {
    @SerializedName("ID")
    public Long id;

    @SerializedName("v")
    public int version;

    @SerializedName("Status")
    public String status;

    @SerializedName("BaseIdTarget")
    public int baseIdTarget;

    @SerializedName("GroupIdTarget")
    public int groupIdTarget;

    @SerializedName("Phone")
    public String phone;

    @SerializedName("NoteTypeId")
    public int noteTypeId;

    @SerializedName("NoteType")
    public String noteType;

    @SerializedName("SendTicket")
    public String sendTicket;

    @SerializedName("Answers")
    public String answers;

    /**
     * Starts at -1 when a ticket is built through the KeyValue constructor; the Parcel constructor
     * overwrites it.
     */
    @SerializedName("NewMessagesExist")
    public int newMessagesExist = -1;

    @SerializedName("Date")
    public String date;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id intact; every later field must stay in the order the Parcel
        // constructor reads them.
        dest.writeValue(this.id);
        dest.writeInt(this.version);
        dest.writeString(this.status);
        dest.writeInt(this.baseIdTarget);
        dest.writeInt(this.groupIdTarget);
        dest.writeString(this.phone);
        dest.writeInt(this.noteTypeId);
        dest.writeString(this.noteType);
        dest.writeString(this.sendTicket);
        dest.writeString(this.answers);
        dest.writeInt(this.newMessagesExist);
        dest.writeString(this.date);
    }

    public SupportTicket(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.version = in.readInt();
        this.status = in.readString();
        this.baseIdTarget = in.readInt();
        this.groupIdTarget = in.readInt();
        this.phone = in.readString();
        this.noteTypeId = in.readInt();
        this.noteType = in.readString();
        this.sendTicket = in.readString();
        this.answers = in.readString();
        this.newMessagesExist = in.readInt();
        this.date = in.readString();
    }

    public static final Creator<SupportTicket> CREATOR = new Creator<SupportTicket>() {
        @Override
        public SupportTicket createFromParcel(Parcel source) {
            return new SupportTicket(source);
        }

        @Override
        public SupportTicket[] newArray(int size) {
            return new SupportTicket[size];
        }
    };

    /**
     * The key is parsed as the note type id and the value becomes the note type; for example, key
     * "5" gives noteTypeId 5. A non-numeric or null key leaves the id at 0 but still copies the
     * value. A null keyValue leaves every field at its default.
     */
    public SupportTicket(KeyValue keyValue) {
        if (keyValue != null) {
            try {
                this.noteTypeId = Integer.parseInt(keyValue.key);
            } catch (NumberFormatException ignored) {
            }
            this.noteType = keyValue.value;
        }
    }

    public boolean isClosed() {
        // The match is exact and case-sensitive, so a null status does not count as closed.
        return "CLOSED".equals(status);
    }
}
