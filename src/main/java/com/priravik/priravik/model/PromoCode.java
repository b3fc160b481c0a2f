/*
 * Holds a Gson-mapped promo code together with its prompt and share text, and sends them through a
 * Parcel as three strings. writeToParcel and PromoCode(Parcel) both use the order code, prompt,
 * shareText, so any change must be made to both. toString gives only the code.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoCode implements Parcelable {

	@SerializedName("Code")
	public String code;

	@SerializedName("Prompt")
	public String prompt;

	@SerializedName("ShareText")
	public String shareText;

	// parcelable

	public PromoCode(Parcel in) {
		this.code = in.readString();
		this.prompt = in.readString();
		this.shareText = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.prompt);
		dest.writeString(this.shareText);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Returns code as it is, so a null code gives null and not an empty string.
		return code;
	}

	public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
		@Override
		public PromoCode createFromParcel(Parcel source) {
			return new PromoCode(source);
		}

		@Override
		public PromoCode[] newArray(int size) {
			return new PromoCode[size];
		}
	};
}
