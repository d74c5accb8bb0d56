/*
 * Holds an order id and its display text, and can travel through a Parcel, for example as an
 * Intent extra.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BetDetail implements Parcelable {
	private String orderId;
	private String displayInfo;

	public BetDetail(String orderId, String displayInfo) {
		super();
		this.orderId = orderId;
		this.displayInfo = displayInfo;
	}

	public int describeContents() {
		return 0;
	}

	public String getDisplayInfo() {
		return displayInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setDisplayInfo(String displayInfo) {
		this.displayInfo = displayInfo;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * Refills an existing instance in the same order that writeToParcel writes: orderId first,
	 * then displayInfo.
	 */
	public void readFromParcel(Parcel in) {
		orderId = in.readString();
		displayInfo = in.readString();
	}
	
	public static final Parcelable.Creator<BetDetail> CREATOR = new Parcelable.Creator<BetDetail>() {
		public BetDetail createFromParcel(Parcel in) {
		      // Java evaluates arguments left to right, so the first string read becomes orderId
		      // and the second becomes displayInfo.
		      return new BetDetail(in.readString(), in.readString());
		}
		    
		public BetDetail[] newArray(int size) {
		      return new BetDetail[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(displayInfo);
	}
}
