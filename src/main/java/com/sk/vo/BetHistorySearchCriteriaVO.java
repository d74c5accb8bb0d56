/*
 * Serializable bag of String filters for a bet history search, filled through setters and read
 * back through getters with no checks or defaults, so every field stays null until set. It has the
 * same four selected-value fields as VoidHistorySearchCriteriaVO plus a search mode and free
 * search text.
 */
package com.sk.vo;

import java.io.Serializable;

public class BetHistorySearchCriteriaVO implements Serializable {

    /**
     * Explicit version id checked by Java serialization when reading; keep it in step with any
     * incompatible change to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw String; nothing here checks it against a set of modes.
     */
    private String searchMode;

    private String searchText;

    private String selectedCurrency;

    private String selectedDrawBetDate;

    private String selectedDrawBetDateMode;

    private String selectedUserName;

    public String getSearchMode() {
        return searchMode;
    }

    public String getSearchText() {
        return searchText;
    }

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

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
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
