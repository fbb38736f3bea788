/*
 * Pairs one page of verses found by a search with the total match count for the whole query; both
 * can be replaced after construction.
 */
package com.mirera.versepager.search;

import com.mirera.versepager.SavedVerse;

import java.util.List;

public class SearchResult {
    private List<SavedVerse> list;
    private int totalCount;

    public SearchResult(int totalCount, List<SavedVerse> list) {
        this.totalCount = totalCount;
        this.list = list;
    }

    public List<SavedVerse> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setList(List<SavedVerse> list) {
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
