package com.sk.vo;

import java.io.Serializable;

/**
 * One spinner choice: the value sent to the server and the label shown. Spinners show
 * toString(), so it gives the label.
 */
public class OptionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    private String label;

    public OptionVO(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
