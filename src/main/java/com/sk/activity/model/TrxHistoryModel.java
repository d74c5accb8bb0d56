/*
 * A mutable holder for one transaction row: the sender's and receiver's names and usernames, type,
 * currency, amount, date and status. All of these are kept as strings with plain getters and
 * setters.
 */
package com.sk.activity.model;

/**
 * No constructor is declared, so every field is null until its setter runs.
 */
public class TrxHistoryModel {
	private String fromName;
	private String fromUsername;
	private String type;
	private String toName;
	private String toUsername;
	private String currency;
	/**
	 * amount and trxDate are stored exactly as given, with no parsing or formatting, so callers
	 * decide how to read or display them.
	 */
	private String amount;
	private String trxDate;
	private String status;
	
	public String getAmount() {
		return amount;
	}
	public String getCurrency() {
		return currency;
	}
	public String getFromName() {
		return fromName;
	}
	public String getFromUsername() {
		return fromUsername;
	}
	public String getStatus() {
		return status;
	}
	public String getToName() {
		return toName;
	}
	public String getToUsername() {
		return toUsername;
	}
	public String getTrxDate() {
		return trxDate;
	}
	public String getType() {
		return type;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public void setFromUsername(String fromUsername) {
		this.fromUsername = fromUsername;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}
	public void setTrxDate(String trxDate) {
		this.trxDate = trxDate;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
