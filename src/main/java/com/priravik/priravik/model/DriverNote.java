/*
 * Holds one driver note mapped by Gson, with record and note ids, date, author fields, type, text
 * and a read flag.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class DriverNote {

    @SerializedName("ID")
    public long recordId;

    @SerializedName("NoteId")
    public int noteId;

    @SerializedName("Date")
    public String date;

    @SerializedName("DriverName")
    public String driverName;

    @SerializedName("Type")
    public int type;

    @SerializedName("User")
    public String user;

    @SerializedName("Text")
    public String text;

    /**
     * Starts at -1, so a reply without IsRead can be told apart from an explicit 0.
     */
    @SerializedName("IsRead")
    public int isRead = -1;


}
