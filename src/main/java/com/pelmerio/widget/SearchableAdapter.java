package com.pelmerio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter over database rows (column name to value) that binds each "from" key into its "to"
 * TextView and can narrow the shown rows with its filter.
 */
public class SearchableAdapter extends BaseAdapter {

    /**
     * Keeps the rows whose column contains the text once the text is in lower case without
     * accents, the form stored in nome_normalizado.
     */
    public static final int FILTER_CONTAINS_NORMALIZED = 5;

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    private ArrayList<HashMap<String, String>> shown;
    private int layout;
    private String[] from;
    private int[] to;
    private OnGetViewListener onGetViewListener = null;
    private SearchFilter filter = new SearchFilter();

    public SearchableAdapter(Context context, ArrayList<HashMap<String, String>> data, int layout, String[] from, int[] to) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.shown = data;
        this.layout = layout;
        this.from = from;
        this.to = to;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        HashMap<String, String> item = getItem(position);
        for (int i = 0; i < from.length; i++) {
            ((TextView) view.findViewById(to[i])).setText(item.get(from[i]));
        }
        return onGetViewListener != null ? onGetViewListener.onGetView(position, view, item) : view;
    }

    public void setOnGetView(OnGetViewListener onGetViewListener) {
        this.onGetViewListener = onGetViewListener;
    }

    public SearchFilter getFilter() {
        return filter;
    }

    public interface OnGetViewListener {
        View onGetView(int position, View view, HashMap<String, String> item);
    }

    public class SearchFilter {
        private int filterType = FILTER_CONTAINS_NORMALIZED;

        public SearchFilter setFilterType(int filterType) {
            this.filterType = filterType;
            return this;
        }

        /**
         * Shows the rows whose column contains the text; an empty text shows every row.
         */
        public void filter(String text, String column) {
            if (filterType == FILTER_CONTAINS_NORMALIZED) {
                text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
            }
            ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            for (HashMap<String, String> row : data) {
                if (row.get(column).contains(text)) {
                    rows.add(row);
                }
            }
            shown = rows;
            notifyDataSetChanged();
        }
    }
}
