/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.cafe.api;

import com.naver.plug.cafe.ui.articles.ArticlesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Cafe server's article search. It holds no articles until its caller adds
 * some, and finds those whose text holds the query.
 */
public class ArticleSearch {
    private final List<String> texts = new ArrayList<String>();
    private final List<Long> times = new ArrayList<Long>();

    public void addArticle(String text, long writtenAt) {
        texts.add(text);
        times.add(writtenAt);
    }

    /** The texts holding the query, newest first, or for ACC the most occurrences first. */
    public List<String> search(String query, ArticlesAdapter.SORT_BY sortBy) {
        final int[] counts = new int[texts.size()];
        final List<Integer> found = new ArrayList<Integer>();
        for (int i = 0; i < counts.length; i++) {
            counts[i] = occurrences(texts.get(i), query);
            if (counts[i] > 0)
                found.add(i);
        }
        Comparator<Integer> newest = (a, b) -> Long.compare(times.get(b), times.get(a));
        Comparator<Integer> accuracy = (a, b) -> counts[b] - counts[a];
        Collections.sort(found, sortBy == ArticlesAdapter.SORT_BY.ACC ? accuracy.thenComparing(newest) : newest);
        List<String> results = new ArrayList<String>();
        for (int i : found)
            results.add(texts.get(i));
        return results;
    }

    private static int occurrences(String article, String query) {
        String text = article.toLowerCase(Locale.ROOT);
        String q = query.toLowerCase(Locale.ROOT);
        int count = 0;
        for (int i = text.indexOf(q); i >= 0 && i < text.length(); i = text.indexOf(q, i + 1))
            count++;
        return count;
    }
}
