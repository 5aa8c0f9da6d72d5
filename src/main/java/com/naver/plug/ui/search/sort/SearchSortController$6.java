/*
 * When the sort label is clicked, a popup offers two orders: recent first, then accuracy. Choosing
 * one sets the label to that option's text, stores NEWEST or ACC in the controller's sortBy, and
 * runs the controller's current query again with that order.
 */
package com.naver.plug.ui.search.sort;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.SafeClickListener;

import java.util.ArrayList;

/**
 * The sort label's click listener. The Cafe SDK's SearchSortController creates it under this
 * class name.
 */
class SearchSortController$6 extends SafeClickListener {
    final SearchSortController controller;
    final TextView label;

    SearchSortController$6(SearchSortController controller, TextView label) {
        this.controller = controller;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        ArrayList<Pair<String, Runnable>> items = new ArrayList<>();
        items.add(new Pair<>(this.controller.sortMenu.getString(R.string.search_recent), () -> {
            this.label.setText(this.controller.sortMenu.getString(R.string.search_recent));
            // sortBy is assigned before search, so the controller keeps the chosen order and
            // search receives the new value.
            this.controller.sortBy = ArticlesAdapter.SORT_BY.NEWEST;
            this.controller.search(this.controller.query, this.controller.sortBy);
        }));
        items.add(new Pair<>(this.controller.sortMenu.getString(R.string.search_correct), () -> {
            this.label.setText(this.controller.sortMenu.getString(R.string.search_correct));
            this.controller.sortBy = ArticlesAdapter.SORT_BY.ACC;
            this.controller.search(this.controller.query, this.controller.sortBy);
        }));
        // The entries appear in the order they were added, and each Runnable runs only when its
        // entry is chosen.
        this.controller.sortMenu.showPopupMenu("Sort", items);
    }
}
