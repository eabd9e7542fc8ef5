package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

import java.util.List;

/**
 * Header of an Amazon Music list: paging (currentPage, totalPage, nextPage), the entry it was
 * opened from, the tracks to play at once, an error report when Amazon refused the list, and for
 * searches the kind searched ("0" catalog, "1" library).
 */
public class AmazonPlayHeader extends LPPlayHeader {
    private int currentPage;
    private int totalPage;
    private String nextPage;
    private AmazonPlayItem fatherPlayItem;
    private List<AmazonPlayItem> fastPlayItems;
    private ErrorReportData errorReportData;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public AmazonPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(AmazonPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public List<AmazonPlayItem> getFastPlayItems() {
        return fastPlayItems;
    }

    public void setFastPlayItems(List<AmazonPlayItem> fastPlayItems) {
        this.fastPlayItems = fastPlayItems;
    }

    public ErrorReportData getErrorReportData() {
        return errorReportData;
    }

    public void setErrorReportData(ErrorReportData errorReportData) {
        this.errorReportData = errorReportData;
    }

    private String searchKind;

    /** The kind searched: "0" catalog, "1" library; null when the list is no search. */
    public String getSearchType() {
        return searchKind;
    }

    public void setSearchType(String searchKind) {
        this.searchKind = searchKind;
    }
}
