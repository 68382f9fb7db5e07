/*
 * Runs SQL through SQLiteTools against one database shared by all instances. Each load sets a new
 * SearchableAdapter on the ListView with the stored row layout and from/to mapping.
 */
package com.pelmerio.widget;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.pelmerio.database.SQLiteTools;

/**
 * Fills a ListView with the rows of a query, through a SearchableAdapter.
 */
public class ListViewHelper {
    /**
     * Static and set through setDatabase, which has to happen before any loadFromDatabase call.
     */
    private static SQLiteDatabase database = null;

    private ListView listView;
    private int layout;
    private String[] from;
    private int[] to;

    public static void setDatabase(SQLiteDatabase database) {
        ListViewHelper.database = database;
    }

    public ListViewHelper(ListView listView, int layout, String[] from, int[] to) {
        this.listView = listView;
        this.layout = layout;
        this.from = from;
        this.to = to;
    }

    public void loadFromDatabase(String sql) {
        listView.setAdapter(new SearchableAdapter(listView.getContext(),
                SQLiteTools.query(sql, database, null), layout, from, to));
    }
}
