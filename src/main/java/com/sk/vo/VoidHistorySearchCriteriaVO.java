/*
 * Serializable set of String filters for a void history search: currency, draw or bet date with
 * its mode, and user name, each null until set and returned exactly as stored.
 */
package com.sk.vo;

import java.io.Serializable;

public class VoidHistorySearchCriteriaVO implements Serializable {

    /**
     * Explicit serialization id; keep it matching across any compatible change to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String selectedCurrency;

    private String selectedDrawBetDate;

    private String selectedDrawBetDateMode;

    /**
     * No field is validated or defaulted here, so callers must handle null values.
     */
    private String selectedUserName;

    public String getSelectedCurrency() {
        return selectedCurrency;
    }

    public String getSelectedDrawBetDate() {
        return selectedDrawBetDate;
    }

    public String getSelectedDrawBetDateMode() {
        return selectedDrawBetDateMode;
    }

    public String getSelectedUserName() {
        return selectedUserName;
    }

    public void setSelectedCurrency(String selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    public void setSelectedDrawBetDate(String selectedDrawBetDate) {
        this.selectedDrawBetDate = selectedDrawBetDate;
    }

    public void setSelectedDrawBetDateMode(String selectedDrawBetDateMode) {
        this.selectedDrawBetDateMode = selectedDrawBetDateMode;
    }

    public void setSelectedUserName(String selectedUserName) {
        this.selectedUserName = selectedUserName;
    }
}
