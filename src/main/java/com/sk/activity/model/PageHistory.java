/*
 * A Parcelable record of one order: id, display result, entry, status, currency and summary, all
 * as public string fields.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageHistory implements Parcelable {
	public String orderId;
	public String displayResult;
	public String orderEntry;
	public String orderStatus;
	public String orderCurrency;
	public String summary;

	/**
	 * The parameter order matches the parcel order, which lets CREATOR pass six readString calls
	 * straight in.
	 */
	public PageHistory(String orderId, String displayResult, String orderEntry, String orderStatus, String orderCurrency, String summary) {
		super();
		this.orderId = orderId;
		this.displayResult = displayResult;
		this.orderEntry = orderEntry;
		this.orderStatus = orderStatus;
		this.orderCurrency = orderCurrency;
		this.summary = summary;
	}

	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		orderId = in.readString();
		displayResult = in.readString();
		orderEntry = in.readString();
		orderStatus = in.readString();
		orderCurrency = in.readString();
		summary = in.readString();
	}
	
	public static final Parcelable.Creator<PageHistory> CREATOR = new Parcelable.Creator<PageHistory>() {
		public PageHistory createFromParcel(Parcel in) {
		      // Six strings come back in the sequence writeToParcel wrote them. A new field must
		      // go in the same position in writeToParcel, readFromParcel and this constructor
		      // call.
		      return new PageHistory(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}
		    
		public PageHistory[] newArray(int size) {
		      return new PageHistory[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(displayResult);
		dest.writeString(orderEntry);
		dest.writeString(orderStatus);
		dest.writeString(orderCurrency);
		dest.writeString(summary);
	}
}
