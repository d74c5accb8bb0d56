/*
 * A Parcelable pair of a member id and a balance, both kept as strings.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberBalance implements Parcelable {
	private String memberId;
	private String balance;
	
	/**
	 * Leaves both fields null until the setters or readFromParcel fill them.
	 */
	public MemberBalance() {
		
	}

	/**
	 * The userId parameter and the get/setUserId accessors all read and write the memberId field.
	 */
	public MemberBalance(String userId, String balance) {
		super();
		this.memberId = userId;
		this.balance = balance;
	}

	public int describeContents() {
		return 0;
	}

	public String getBalance() {
		return balance;
	}

	public String getUserId() {
		return memberId;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setUserId(String userId) {
		this.memberId = userId;
	}
	
	public void readFromParcel(Parcel in) {
		memberId = in.readString();
		balance = in.readString();
	}
	
	public static final Parcelable.Creator<MemberBalance> CREATOR = new Parcelable.Creator<MemberBalance>() {
		public MemberBalance createFromParcel(Parcel in) {
		      // Strings are read back memberId first, then balance, matching writeToParcel.
		      // Reordering only one side would swap the two values.
		      return new MemberBalance(in.readString(), in.readString());
		}
		    
		public MemberBalance[] newArray(int size) {
		      return new MemberBalance[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberId);
		dest.writeString(balance);
	}
}
