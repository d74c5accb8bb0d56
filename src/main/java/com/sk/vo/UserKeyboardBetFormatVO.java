package com.sk.vo;

/**
 * One amount slot of a bet line (B, S, 4A, A or C) and the amount typed into it, if any.
 */
public class UserKeyboardBetFormatVO {

    private String key;

    private String value;

    private boolean hasValue;

    public UserKeyboardBetFormatVO(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }
}
