package com.naver.plug.ui.search.sortpanel;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.SafeClickListener;

import java.util.ArrayList;

/**
 * The sort label's click listener. The Cafe SDK's SearchResultSortController creates it under this
 * class name.
 */
class SearchResultSortController$6 extends SafeClickListener {
    final SearchResultSortController controller;
    final TextView label;

    SearchResultSortController$6(SearchResultSortController controller, TextView label) {
        this.controller = controller;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        ArrayList<Pair<String, Runnable>> items = new ArrayList<>();
        // Each entry sets the label, then searches the current query again in that order.
        items.add(new Pair<>(this.controller.sortMenu.getString(R.string.search_recent), () -> {
            this.label.setText(this.controller.sortMenu.getString(R.string.search_recent));
            this.controller.search(this.controller.query, ArticlesAdapter.SORT_BY.NEWEST);
        }));
        items.add(new Pair<>(this.controller.sortMenu.getString(R.string.search_correct), () -> {
            this.label.setText(this.controller.sortMenu.getString(R.string.search_correct));
            this.controller.search(this.controller.query, ArticlesAdapter.SORT_BY.ACC);
        }));
        // Two choices, recent and accuracy, are rebuilt on every click.
        this.controller.sortMenu.showPopupMenu("Sort", items);
    }
}
