package com.naver.plug.ui.search.sortpanel;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.SafeClickListener;

import java.util.ArrayList;

class SearchResultSortController$6 extends SafeClickListener {
    final /* synthetic */ SearchResultSortController this$0;
    final /* synthetic */ TextView val$label;

    SearchResultSortController$6(SearchResultSortController this$0, TextView textView) {
        this.this$0 = this$0;
        this.val$label = textView;
    }

    @Override
    public void onClick(View v) {
        ArrayList items = new ArrayList();
        // Each entry sets the label, then searches the current query again in that order.
        items.add(new Pair(this.this$0.sortMenu.getString(R.string.search_recent), (Runnable) () -> {
            this.val$label.setText(this.this$0.sortMenu.getString(R.string.search_recent));
            this.this$0.search(this.this$0.query, ArticlesAdapter.SORT_BY.NEWEST);
        }));
        items.add(new Pair(this.this$0.sortMenu.getString(R.string.search_correct), (Runnable) () -> {
            this.val$label.setText(this.this$0.sortMenu.getString(R.string.search_correct));
            this.this$0.search(this.this$0.query, ArticlesAdapter.SORT_BY.ACC);
        }));
        // Two choices, recent and accuracy, are rebuilt on every click.
        this.this$0.sortMenu.showPopupMenu("Sort", items);
    }
}
