/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.util.Pair;

import java.util.ArrayList;

/**
 * The search screens' sort menu: a titled popup list of choices.
 */
public class SortMenu {
    private final Context context;

    public SortMenu(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /** Shows the pairs' texts; picking one runs its Runnable. */
    public void showPopupMenu(String title, final ArrayList<Pair<String, Runnable>> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = items.get(i).first;
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(texts, (dialog, which) -> items.get(which).second.run())
                .show();
    }
}
