/*
 * Runs the two sort controllers under Robolectric against one ArticleSearch holding three
 * articles, and checks the sort popup each opens from a label. Clicking the label must show a
 * dialog titled Sort with the choices Recent and Accuracy. Picking a choice must set the label
 * text and the sort order, and must run the last search again. In these data, Accuracy puts the
 * title with more matches of the query first, and Recent puts the higher second argument of
 * addArticle first.
 */
package com.naver.plug.ui.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.naver.plug.cafe.api.ArticleSearch;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.ui.search.sort.SearchSortController;
import com.naver.plug.ui.search.sortpanel.SearchResultSortController;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchSortTest {
    private Activity activity;
    private TextView label;
    /**
     * JUnit makes a new instance for each test, so each test starts with only the three articles
     * that start() adds.
     */
    private final ArticleSearch articles = new ArticleSearch();

    @Before
    public void start() {
        activity = Robolectric.setupActivity(Activity.class);
        label = new TextView(activity);
        articles.addArticle("Guild raid: raid schedule and raid rewards", 1);
        articles.addArticle("Raid tips", 3);
        articles.addArticle("Trading post", 4);
    }

    /** Clicks the label and picks a choice of the sort popup, checking its two choices. */
    private void pick(int choice) {
        label.performClick();
        // getLatestDialog returns the dialog shown last, so the click must already have shown the
        // popup when this line runs.
        ShadowAlertDialog popup = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Sort", popup.getTitle().toString());
        assertArrayEquals(new CharSequence[] {"Recent", "Accuracy"}, popup.getItems());
        // Index 0 is Recent and index 1 is Accuracy, by the item order checked above.
        popup.clickOnItem(choice);
    }

    @Test
    public void searchSortSetsLabelOrderAndSearchesAgain() {
        SearchSortController controller = new SearchSortController(new SortMenu(activity), label, articles);
        // The search starts as NEWEST. Picking Accuracy below must reorder the results with no
        // further search call.
        controller.search("raid", ArticlesAdapter.SORT_BY.NEWEST);

        pick(1);
        assertEquals("Accuracy", label.getText().toString());
        assertEquals(ArticlesAdapter.SORT_BY.ACC, controller.getSortBy());
        // The query matches regardless of case. The title with three occurrences of "raid" leads,
        // and Trading post, which has none, is left out.
        assertEquals(Arrays.asList("Guild raid: raid schedule and raid rewards", "Raid tips"), controller.getResults());

        pick(0);
        assertEquals("Recent", label.getText().toString());
        assertEquals(ArticlesAdapter.SORT_BY.NEWEST, controller.getSortBy());
        // Under Recent the article added with 3 comes ahead of the one added with 1.
        assertEquals(Arrays.asList("Raid tips", "Guild raid: raid schedule and raid rewards"), controller.getResults());
    }

    @Test
    public void resultSortPanelSetsLabelAndRunsTheSearchAgain() {
        SearchResultSortController controller = new SearchResultSortController(new SortMenu(activity), label, articles);
        controller.search("trading");
        // This article is added after the search but still shows in the results after the next
        // pick. So picking a sort runs the query again over the current articles rather than
        // re-sorting the old results.
        articles.addArticle("Trading rules", 5);

        pick(1);
        assertEquals("Accuracy", label.getText().toString());
        // Each title matches once; Trading rules, added with 5, comes ahead of Trading post, added
        // with 4.
        assertEquals(Arrays.asList("Trading rules", "Trading post"), controller.getResults());
        pick(0);
        assertEquals("Recent", label.getText().toString());

        // A new search call replaces the query that the panel runs again on a pick, so no trading
        // title is left after Accuracy is picked.
        controller.search("raid");
        pick(1);
        assertEquals(Arrays.asList("Guild raid: raid schedule and raid rewards", "Raid tips"), controller.getResults());
    }
}
