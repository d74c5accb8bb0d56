/*
 * Holds a sub-member's id, names, format settings and currencies, and builds a one-line label from
 * the names and, optionally, the bet format.
 */
package com.sk.vo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubMemberVO {

    private String betFormat;

    private String boxFormat;

    /**
     * Stored as the list passed in; the getter hands back that same list.
     */
    private List<String> currencies;

    private String drawFormat;

    private String id;

    private String userFullName;

    private String userName;

    public String getBetFormat() {
        return betFormat;
    }

    public String getBoxFormat() {
        return boxFormat;
    }

    public List<String> getCurrencies() {
        return currencies;
    }

    /**
     * Short form that includes the bet format.
     */
    public String getDisplaySubMemberInfo() {
        return getDisplaySubMemberInfo(true);
    }

    /**
     * Each blank or null part becomes an empty string, so the brackets always appear. Example:
     * userName "u1", userFullName "User One", betFormat "F1" give "u1(User One) - (F1)" with the
     * bet format and "u1(User One)" without; with all fields null the result is "() - ()".
     */
    public String getDisplaySubMemberInfo(boolean includeBetFormat) {

        StringBuilder sbd = new StringBuilder();
        if (includeBetFormat) {
            sbd.append(StringUtils.defaultIfBlank(userName, ""))
                    .append("(")
                    .append(StringUtils.defaultIfBlank(userFullName, ""))
                    .append(") - (")
                    .append(StringUtils.defaultIfBlank(betFormat, ""))
                    .append(")");
        }
        else {
            sbd.append(StringUtils.defaultIfBlank(userName, ""))
                    .append("(")
                    .append(StringUtils.defaultIfBlank(userFullName, ""))
                    .append(")");
        }

        return sbd.toString();
    }

    public String getDrawFormat() {
        return drawFormat;
    }

    public String getId() {
        return id;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getUserName() {
        return userName;
    }

    public void setBetFormat(String betFormat) {
        this.betFormat = betFormat;
    }

    public void setBoxFormat(String boxFormat) {
        this.boxFormat = boxFormat;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public void setDrawFormat(String drawFormat) {
        this.drawFormat = drawFormat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
