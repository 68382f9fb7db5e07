package com.pelmerio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteTools {

    /**
     * Runs the query and returns its rows as maps of column name to value, NULL as "". The
     * database stays open; the cursor is closed.
     */
    public static ArrayList<HashMap<String, String>> query(String sql, SQLiteDatabase db, String[] args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor c = db.rawQuery(sql, args);
        int colCount = c.getColumnCount();
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < colCount; i++) {
                map.put(c.getColumnName(i), !c.isNull(i) ? c.getString(i) : "");
            }
            rows.add(map);
        }
        c.close();
        return rows;
    }
}
