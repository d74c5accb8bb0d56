/*
 * Serializable holder for one receipt record: order id, currency, owner, phone number, bet and
 * receipt text, and a voided flag; ReceiptMasterVO keeps a list of these for the current server
 * page.
 */
package com.sk.vo;

import java.io.Serializable;

public class ReceiptVO implements Serializable {

    /**
     * Explicit id so Java serialization accepts saved instances while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String betContent;

    private String betOrderId;

    private String currency;

    /**
     * Defaults to false until setVoided is called.
     */
    private boolean isVoided;

    /**
     * Stored as given; this class does no parsing or validation of any field.
     */
    private String receiptContent;

    private String receiptPhoneNo;

    private String username;

    public String getBetContent() {
        return betContent;
    }

    public String getBetOrderId() {
        return betOrderId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReceiptContent() {
        return receiptContent;
    }

    public String getReceiptPhoneNo() {
        return receiptPhoneNo;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVoided() {
        return isVoided;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }

    public void setBetOrderId(String betOrderId) {
        this.betOrderId = betOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReceiptContent(String receiptContent) {
        this.receiptContent = receiptContent;
    }

    public void setReceiptPhoneNo(String receiptPhoneNo) {
        this.receiptPhoneNo = receiptPhoneNo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoided(boolean isVoided) {
        this.isVoided = isVoided;
    }
}
