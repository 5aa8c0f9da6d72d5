/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.ui.search.sort;

import android.widget.TextView;

import com.naver.plug.cafe.api.ArticleSearch;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.ui.search.SortMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's sort: its label opens the sort menu, and each search keeps its results.
 */
public class SearchSortController {
    final SortMenu sortMenu;
    private final ArticleSearch articleSearch;
    String query;
    ArticlesAdapter.SORT_BY sortBy = ArticlesAdapter.SORT_BY.NEWEST;
    private List<String> results = new ArrayList<String>();

    public SearchSortController(SortMenu sortMenu, TextView label, ArticleSearch articleSearch) {
        this.sortMenu = sortMenu;
        this.articleSearch = articleSearch;
        label.setOnClickListener(new SearchSortController$6(this, label));
    }

    public void search(String query, ArticlesAdapter.SORT_BY sortBy) {
        this.query = query;
        results = articleSearch.search(query, sortBy);
    }

    public ArticlesAdapter.SORT_BY getSortBy() {
        return sortBy;
    }

    public List<String> getResults() {
        return results;
    }
}
