/*
 * A Parcelable pair of an order id and a summary string, with public fields and no accessors.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberHistory implements Parcelable {
	public String orderId;
	public String summary;

	public NumberHistory(String orderId, String summary) {
		super();
		this.orderId = orderId;
		this.summary = summary;
	}

	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		orderId = in.readString();
		summary = in.readString();
	}
	
	public static final Parcelable.Creator<NumberHistory> CREATOR = new Parcelable.Creator<NumberHistory>() {
		public NumberHistory createFromParcel(Parcel in) {
		      // Reads orderId and then summary, the order in which writeToParcel writes them.
		      return new NumberHistory(in.readString(), in.readString());
		}
		    
		public NumberHistory[] newArray(int size) {
		      return new NumberHistory[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(summary);
	}
}
