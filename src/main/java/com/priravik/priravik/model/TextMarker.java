/*
 * Holds one text label drawn at an X and Y position, with colour string, symbols and font size,
 * read by Gson and carried as a Parcelable. The Parcel constructor reads fields in the order
 * writeToParcel writes them. equals and hashCode both use all five fields, so markers equal in
 * value hash alike.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TextMarker implements Parcelable {

    @SerializedName("X")
    public int posX;

    @SerializedName("Y")
    public int posY;

    @SerializedName("Color")
    public String color;

    @SerializedName("Symbols")
    public String symbols;

    @SerializedName("FontSize")
    public int fontSize;

    /**
     * Reads posX, posY, color, symbols and fontSize in exactly the order writeToParcel writes
     * them.
     */
    public TextMarker(Parcel in) {
        posX = in.readInt();
        posY = in.readInt();
        color = in.readString();
        symbols = in.readString();
        fontSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(posX);
        dest.writeInt(posY);
        dest.writeString(color);
        dest.writeString(symbols);
        dest.writeInt(fontSize);
    }

    public static final Creator<TextMarker> CREATOR = new Creator<TextMarker>() {
        @Override
        public TextMarker createFromParcel(Parcel in) {
            return new TextMarker(in);
        }

        @Override
        public TextMarker[] newArray(int size) {
            return new TextMarker[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance with the same fields
        // compares equal.
        if (!(o instanceof TextMarker)) return false;

        TextMarker that = (TextMarker) o;

        if (posX != that.posX) return false;
        if (posY != that.posY) return false;
        if (fontSize != that.fontSize) return false;
        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        // Two null symbols count as equal.
        return symbols != null ? symbols.equals(that.symbols) : that.symbols == null;

    }

    @Override
    public int hashCode() {
        // With posX 1, posY 2, null strings and fontSize 0, the steps give 1, 33, 1023, 31713 and
        // then 983103.
        int result = posX;
        result = 31 * result + posY;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (symbols != null ? symbols.hashCode() : 0);
        result = 31 * result + fontSize;
        return result;
    }
}
