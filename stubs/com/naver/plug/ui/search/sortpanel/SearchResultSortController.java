/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.ui.search.sortpanel;

import android.widget.TextView;

import com.naver.plug.cafe.api.ArticleSearch;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.ui.search.SortMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result screen's sort panel: its label opens the sort menu and searches again in
 * the chosen order. A search without an order is newest first.
 */
public class SearchResultSortController {
    final SortMenu sortMenu;
    private final ArticleSearch articleSearch;
    String query;
    private List<String> results = new ArrayList<String>();

    public SearchResultSortController(SortMenu sortMenu, TextView label, ArticleSearch articleSearch) {
        this.sortMenu = sortMenu;
        this.articleSearch = articleSearch;
        label.setOnClickListener(new SearchResultSortController$6(this, label));
    }

    public void search(String query) {
        search(query, ArticlesAdapter.SORT_BY.NEWEST);
    }

    public void search(String query, ArticlesAdapter.SORT_BY sortBy) {
        this.query = query;
        results = articleSearch.search(query, sortBy);
    }

    public List<String> getResults() {
        return results;
    }
}
