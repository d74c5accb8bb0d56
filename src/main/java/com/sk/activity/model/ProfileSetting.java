/*
 * Parcelable profile settings for one user: id, display label, box format, bet method, bet format
 * and number of lines, all held as strings. An instance can be built empty and filled by setters,
 * built with all six values, or rebuilt from a Parcel. Parceling relies on the same field order in
 * writeToParcel, readFromParcel and CREATOR.
 */
package com.sk.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileSetting implements Parcelable {
	private String userId;
	private String displayUserLabel;
	private String boxFormat;
	private String betMethod;
	private String betFormat;
	/**
	 * noOfLine is a string, so nothing here parses it or checks its range.
	 */
	private String noOfLine;

	/**
	 * Leaves all six fields null.
	 */
	public ProfileSetting() {
		// Do Nothing
	}

	/**
	 * The argument order is the parcel order, and CREATOR depends on it.
	 */
	public ProfileSetting(String userId, String displayUserLabel, String boxFormat, String betMethod, String betFormat, String noOfLine) {
		super();
		this.userId = userId;
		this.displayUserLabel = displayUserLabel;
		this.boxFormat = boxFormat;
		this.betMethod = betMethod;
		this.betFormat = betFormat;
		this.noOfLine = noOfLine;
	}

	public int describeContents() {
		return 0;
	}

	public String getBetFormat() {
		return betFormat;
	}

	public String getBetMethod() {
		return betMethod;
	}

	public String getBoxFormat() {
		return boxFormat;
	}

	public String getDisplayUserLabel() {
		return displayUserLabel;
	}

	public String getNoOfLine() {
		return noOfLine;
	}

	public String getUserId() {
		return userId;
	}

	public void setBetFormat(String betFormat) {
		this.betFormat = betFormat;
	}

	public void setBetMethod(String betMethod) {
		this.betMethod = betMethod;
	}

	public void setBoxFormat(String boxFormat) {
		this.boxFormat = boxFormat;
	}

	public void setDisplayUserLabel(String displayUserLabel) {
		this.displayUserLabel = displayUserLabel;
	}

	public void setNoOfLine(String noOfLine) {
		this.noOfLine = noOfLine;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Refills this instance in write order. The Parcel must come from this class's writeToParcel,
	 * or every field shifts by position.
	 */
	public void readFromParcel(Parcel in) {
		userId = in.readString();
		displayUserLabel = in.readString();
		boxFormat = in.readString();
		betMethod = in.readString();
		betFormat = in.readString();
		noOfLine = in.readString();
	}
	
	public static final Parcelable.Creator<ProfileSetting> CREATOR = new Parcelable.Creator<ProfileSetting>() {
		public ProfileSetting createFromParcel(Parcel in) {
		      // Java evaluates the six readString calls left to right, so the first value goes to
		      // userId and the sixth to noOfLine.
		      return new ProfileSetting(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}
		    
		public ProfileSetting[] newArray(int size) {
		      return new ProfileSetting[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(displayUserLabel);
		dest.writeString(boxFormat);
		dest.writeString(betMethod);
		dest.writeString(betFormat);
		dest.writeString(noOfLine);
	}
}
