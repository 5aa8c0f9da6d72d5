/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.cafe.ui.articles;

public class ArticlesAdapter {
    /** The order of search results: newest first, or by accuracy. */
    public enum SORT_BY {
        NEWEST, ACC
    }
}
