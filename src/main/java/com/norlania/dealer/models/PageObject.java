/*
 * Read-only paging values: pageNo, totalSize and count as ints, and lastPage as a flag. When
 * unset, the ints read 0 and the flag reads false.
 */
package com.norlania.dealer.models;

/**
 * The paging block of a list reply.
 */
public class PageObject {
    private int pageNo;
    private int totalSize;
    private boolean lastPage;
    private int count;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public int getCount() {
        return count;
    }
}
