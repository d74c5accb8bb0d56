/*
 * A Parcelable record of a user id, the label shown for that user, and a status, all held as
 * strings.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberStatus implements Parcelable {
	private String userId;
	private String displayUserLabel;
	private String status;

	/**
	 * This is the only constructor, so every instance is built with all three values, though any
	 * of them may be null.
	 */
	public MemberStatus(String userId, String displayUserLabel, String status) {
		super();
		this.userId = userId;
		this.displayUserLabel = displayUserLabel;
		this.status = status;
	}

	public int describeContents() {
		return 0;
	}

	public String getDisplayUserLabel() {
		return displayUserLabel;
	}

	public String getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public void setDisplayUserLabel(String displayUserLabel) {
		this.displayUserLabel = displayUserLabel;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Overwrites all three fields on this instance, in the order userId, displayUserLabel, status.
	 */
	public void readFromParcel(Parcel in) {
		userId = in.readString();
		displayUserLabel = in.readString();
		status = in.readString();
	}
	
	public static final Parcelable.Creator<MemberStatus> CREATOR = new Parcelable.Creator<MemberStatus>() {
		public MemberStatus createFromParcel(Parcel in) {
		      // Reads three strings in write order. A Parcel holding "u1", "label", "A" gives
		      // userId "u1", displayUserLabel "label" and status "A".
		      return new MemberStatus(in.readString(), in.readString(), in.readString());
		}
		    
		public MemberStatus[] newArray(int size) {
		      return new MemberStatus[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(displayUserLabel);
		dest.writeString(status);
	}
}
