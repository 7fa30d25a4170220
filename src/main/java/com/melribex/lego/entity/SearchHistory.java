/*
 * A bean that SearchHistoryFragment reads in lists: it shows each searchText and hands the whole
 * object on when that entry is tapped. The getters return what the setters last stored.
 */
package com.melribex.lego.entity;

/**
 * One row of the SearchHistory table: its ID, search type, search text and timestamp.
 */
public class SearchHistory {
    /**
     * The two search types, models and sets, are distinct single bits, 0x01 and 0x02; OR-ing both
     * gives 0x03.
     */
    public static int TYPE_MODEL = 0x01;
    public static int TYPE_SET = 0x02;
    /**
     * Starts at -1, which is no row ID, until an id is set.
     */
    int id = -1;
    /**
     * Compared with TYPE_MODEL and TYPE_SET. Because those are single bits they can be tested with
     * &; for example 0x03 & TYPE_SET gives 0x02, which is non-zero.
     */
    int searchType;
    String searchText;
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
