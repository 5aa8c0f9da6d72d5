package com.naver.plug.ui.search.sort;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.SafeClickListener;

import java.util.ArrayList;

class SearchSortController$6 extends SafeClickListener {
    final /* synthetic */ SearchSortController this$0;
    final /* synthetic */ TextView val$label;

    SearchSortController$6(SearchSortController this$0, TextView textView) {
        this.this$0 = this$0;
        this.val$label = textView;
    }

    @Override
    public void onClick(View v) {
        ArrayList items = new ArrayList();
        // Each entry sets the label, stores the new sort order, then searches the current query
        // again with that order.
        items.add(new Pair(this.this$0.sortMenu.getString(R.string.search_recent), (Runnable) () -> {
            this.val$label.setText(this.this$0.sortMenu.getString(R.string.search_recent));
            // Assigned before search() so the stored field and the order of the running search
            // agree.
            this.this$0.sortBy = ArticlesAdapter.SORT_BY.NEWEST;
            this.this$0.search(this.this$0.query, this.this$0.sortBy);
        }));
        items.add(new Pair(this.this$0.sortMenu.getString(R.string.search_correct), (Runnable) () -> {
            this.val$label.setText(this.this$0.sortMenu.getString(R.string.search_correct));
            this.this$0.sortBy = ArticlesAdapter.SORT_BY.ACC;
            this.this$0.search(this.this$0.query, this.this$0.sortBy);
        }));
        // Two choices, recent and accuracy, are rebuilt on every click.
        this.this$0.sortMenu.showPopupMenu("Sort", items);
    }
}
