/*
 * Keeps the receipts of the current server page with the state needed to show them one at a time
 * in an adapter-indexed view, where index 0 may be a placeholder before the records and the final
 * index is always a placeholder after them. Adapter positions, record indexes and overall display
 * numbers are all derived from the receipt list size, currentServerPageIndex and recPerSearch, so
 * these must be set before the derived getters are read.
 */
package com.sk.vo;

import java.io.Serializable;
import java.util.List;

public class ReceiptMasterVO<T> implements Serializable {

    public enum SearchActionMode implements Serializable {
        PREVIOUS, NORMAL, NEXT
    }

    public enum SearchMode implements Serializable {
        VOID_HISTORY
    }

    public static final String VO_KEY = "receiptMasterVO";

    private static final long serialVersionUID = 1L;

    private int currentRecIndex;

    private int currentServerPageIndex;

    private String phoneNo;

    private int recPerSearch;

    private List<ReceiptVO> receiptVOList;

    private SearchActionMode searchActionMode;

    private T searchCriteriaVO;

    private SearchMode searchMode;

    private int totalPage;

    /**
     * Turns the position inside the current server page into a 1-based overall number. Example:
     * server page 3, 10 records per search, record index 4 gives 2*10+4+1 = 25; on page 1 or below
     * it is just the record index plus one.
     */
    public int getCurrentDisplayPage() {
        if (getCurrentServerPageIndex() <= 1) {
            return getCurrentRecIndex() + 1;
        }
        else {
            return ((getCurrentServerPageIndex() - 1) * getRecPerSearch()) + getCurrentRecIndex() + 1;
        }
    }

    public int getCurrentRecIndex() {
        return currentRecIndex;
    }

    public int getCurrentServerPageIndex() {
        return currentServerPageIndex;
    }

    /**
     * Adapter index of the last real receipt: size minus one, or size when a leading placeholder
     * shifts everything by one. With 10 receipts that is 9 on page 1 and 10 on page 2.
     */
    public int getLastRecPageIndex() {
        int lastRecPageIndex = getMaxRecIndex();

        if (!hasDummyFirstPage()) {
            lastRecPageIndex = (lastRecPageIndex - 1);
        }

        return lastRecPageIndex;
    }

    public int getMaxRecIndex() {
        if (receiptVOList != null) {
            return receiptVOList.size();
        }
        else {
            return 0;
        }
    }

    /**
     * A null list gives 0, but an empty list still counts the trailing placeholder, so page 1 with
     * no receipts gives 1 and page 2 with 10 receipts gives 12.
     */
    public int getPageAdapterCount() {
        int adapterCount;

        if (receiptVOList != null) {
            adapterCount = receiptVOList.size();

            if (hasDummyFirstPage()) {
                adapterCount = adapterCount + 1;
            }

            if (hasDummyLastPage()) {
                adapterCount = adapterCount + 1;
            }
        }
        else {
            adapterCount = 0;
        }

        return adapterCount;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getRecPerSearch() {
        return recPerSearch;
    }

    public List<ReceiptVO> getReceiptVOList() {
        return receiptVOList;
    }

    public SearchActionMode getSearchActionMode() {
        return searchActionMode;
    }

    public T getSearchCriteriaVO() {
        return searchCriteriaVO;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void gotoNextServerPageIndex() {
        this.currentServerPageIndex++;
    }

    public void gotoPreviousServerPageIndex() {
        this.currentServerPageIndex--;
    }

    /**
     * Server pages are treated as 1-based, so only pages above 1 get a leading placeholder.
     */
    public boolean hasDummyFirstPage() {
        return (currentServerPageIndex > 1);
    }

    public boolean hasDummyLastPage() {
        return true;
    }

    public boolean isIndexDummyFirstPage(int index) {
        return (hasDummyFirstPage() && (index == 0));
    }

    /**
     * For a non-null list this counts the same slots as getPageAdapterCount, so the match is that
     * count minus one, e.g. 11 for 10 receipts on page 2.
     */
    public boolean isIndexDummyLastPage(int index) {
        int lastRecPageIndex = (getMaxRecIndex() - 1);

        if (hasDummyFirstPage()) {
            lastRecPageIndex++;
        }

        if (hasDummyLastPage()) {
            lastRecPageIndex++;
        }

        return (lastRecPageIndex == index);
    }

    public void setCurrentRecIndex(int currentRecIndex) {
        this.currentRecIndex = currentRecIndex;
    }

    public void setCurrentServerPageIndex(int currentServerPageIndex) {
        this.currentServerPageIndex = currentServerPageIndex;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRecPerSearch(int recPerSearch) {
        this.recPerSearch = recPerSearch;
    }

    public void setReceiptVOList(List<ReceiptVO> receiptVOList) {
        this.receiptVOList = receiptVOList;
    }

    public void setSearchActionMode(SearchActionMode searchActionMode) {
        this.searchActionMode = searchActionMode;
    }

    public void setSearchCriteriaVO(T searchCriteriaVO) {
        this.searchCriteriaVO = searchCriteriaVO;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
