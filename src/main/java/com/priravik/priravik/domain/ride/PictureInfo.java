/*
 * Pairs a picture URL with a list of TextMarker pieces, filled by Gson from the named JSON keys
 * and passed between components as a Parcel. writeToParcel writes the URL first and the list
 * second. The Parcel constructor reads them back in that same order, even though the fields are
 * declared the other way round.
 */
package com.priravik.priravik.domain.ride;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.TextMarker;
import com.priravik.priravik.util.PriravikUtils;

import java.util.List;

public class PictureInfo implements Parcelable {

    @SerializedName("PaintingPieces")
    public List<TextMarker> paintingPieces;

    @SerializedName("PictureUrl")
    public String pictureUrl;

    /**
     * A list written as null by writeList comes back as null, and the markers are rebuilt with
     * TextMarker's class loader.
     */
    public PictureInfo(Parcel in) {
        pictureUrl = in.readString();
        paintingPieces = in.readArrayList(TextMarker.class.getClassLoader());
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureUrl);
        dest.writeList(paintingPieces);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureInfo)) return false;

        PictureInfo that = (PictureInfo) o;

        if (pictureUrl != null ? !pictureUrl.equals(that.pictureUrl) : that.pictureUrl != null)
            return false;
        // The marker list is compared with PriravikUtils.listsEqual; hashCode uses the list's own
        // hashCode.
        return PriravikUtils.listsEqual(paintingPieces, that.paintingPieces);

    }

    @Override
    public int hashCode() {
        // A null URL and a null list each contribute 0, so an instance with both fields null
        // hashes to 0.
        int result = pictureUrl != null ? pictureUrl.hashCode() : 0;
        result = 31 * result + (paintingPieces != null ? paintingPieces.hashCode() : 0);
        return result;
    }

}
