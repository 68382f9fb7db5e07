/*
 * Presents a two-step food picker. The first step is a searchable, single-choice list of every row
 * in the food table. The second is a portion dialog where the user picks a measure and a quantity
 * while a calorie figure updates. The list dialog and its adapter are built on the first show()
 * and reused afterwards, and the checked row is kept in checkedItem. Confirming the list opens the
 * portion dialog for that row. Confirming the portion adds kcal, quantidade and medida to that
 * same row map and passes it to the listener, while either cancel button calls onCancel.
 */
package com.pelmerio.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.nutrihelper.R;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.SearchableAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FoodSelectionDialog {
    private Context context;
    private AdvancedDialog dialog;
    private EditText etSearch;
    private ListView listView;
    private TextView tvEmptyListView;
    /**
     * Shows at most two decimals and drops trailing zeros, so 12.5 displays as "12.5" and 3.0 as
     * "3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Guards construct() and loadItems() so the dialog and the database read happen only on the
     * first show().
     */
    private Boolean constructed = false;
    private OnSelectionListener onSelectionListener = null;
    /**
     * Null until a row is tapped; it holds the very map object from items, so rows are matched by
     * reference rather than by content.
     */
    private HashMap<String, String> checkedItem = null;
    /**
     * Each map has one entry per selected column (alimento_id, nome, nome_normalizado) and gains
     * portion keys once a selection is confirmed.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public FoodSelectionDialog(Context context) {
        this.context = context;
    }

    public OnSelectionListener getOnSelectionListener() {
        return this.onSelectionListener;
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    /**
     * Reads every food ordered by name into one map per row and installs a SearchableAdapter
     * showing nome. It must run after construct(), which assigns listView.
     */
    private void loadItems() {
        SQLiteDatabase db = SQLiteHelper.getDatabase(this.context);
        Cursor c = db.rawQuery("select alimento_id, nome, nome_normalizado from alimento order by nome", null);
        this.items = new ArrayList<>();
        int colCount = c.getColumnCount();
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < colCount; i++) {
                // NULL columns become empty strings, so every key in a row map holds a non-null
                // value.
                map.put(c.getColumnName(i), !c.isNull(i) ? c.getString(i) : "");
            }
            this.items.add(map);
        }
        c.close();
        db.close();

        SearchableAdapter adapter = new SearchableAdapter(this.context, this.items, R.layout.food_selection_list_item, new String[]{"nome"}, new int[]{R.id.TVTitle});
        adapter.setOnGetView(new SearchableAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int position, View view, HashMap<String, String> item) {
                RadioButton rb = (RadioButton) view.findViewById(R.id.RadioButton);
                // Sets the state to either true or false on every call, so a reused row view never
                // keeps another item's check.
                rb.setChecked(FoodSelectionDialog.this.checkedItem == item);
                return view;
            }
        });

        this.listView.setAdapter(adapter);
    }

    /**
     * Reads the first kcal value for the selected measure, scales it by quantity/100, and writes
     * the result both to the TVKcal tag and as formatted text. For example, a valor of 250 with
     * quantity 2 gives 250/100*2 = 5.0, shown as "5". Any exception is printed and leaves the
     * label as it was.
     */
    private void calculateKcal(View view) {
        try {
            String alimentoMedidaID = (String) ((HashMap) ((Spinner) view.findViewById(R.id.SMedidas)).getSelectedItem()).get("alimento_medida_id");
            float quantidade = 1.0f;
            try {
                // An empty or non-numeric quantity keeps the default of 1.
                quantidade = Float.parseFloat(((EditText) view.findViewById(R.id.ETQuantidade)).getText().toString());
            } catch (Exception e) {
            }
            SQLiteDatabase db = SQLiteHelper.getDatabase(this.context);
            Cursor c = db.rawQuery("select ain.valor from alimento_informacao_nutricional as ain inner join nutrientes as n using(nutriente_id) where ain.alimento_medida_id = ? and ain.unidade_medida = 'kcal'order by ain.nutriente_id", new String[]{alimentoMedidaID});
            float f = 0.0f;
            // With no kcal row for the measure the result stays 0.
            if (c.moveToFirst()) {
                f = (c.getFloat(c.getColumnIndex("valor")) / 100.0f) * quantidade;
            }
            TextView textView = (TextView) view.findViewById(R.id.TVKcal);
            // The tag keeps the unrounded float that the portion dialog's OK handler stores on the
            // item; the text is only for display.
            textView.setTag(f);
            textView.setText(this.decimalFormat.format(f));
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh portion view on every call, so quantity and measure start over for each
     * selection.
     */
    private void showFoodPortionDialog(final HashMap<String, String> item) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.food_selection_portion, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.SMedidas);
        AdvancedDialog.Builder adBuilder = new AdvancedDialog.Builder(this.context);
        adBuilder.setTitle(this.context.getString(R.string.porcao));
        adBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String quantidade = ((EditText) view.findViewById(R.id.ETQuantidade)).getText().toString();
                // With an empty quantity, one that is not a number, or no listener the dialog closes
                // without any callback.
                if (AppTools.isNumber(quantidade) && FoodSelectionDialog.this.onSelectionListener != null) {
                    item.put("kcal", ((TextView) view.findViewById(R.id.TVKcal)).getTag().toString());
                    item.put("quantidade", quantidade);
                    item.put("medida", (String) ((HashMap) spinner.getSelectedItem()).get("nome"));
                    FoodSelectionDialog.this.onSelectionListener.onConfirm(item);
                }
            }
        });
        adBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (FoodSelectionDialog.this.onSelectionListener != null) {
                    FoodSelectionDialog.this.onSelectionListener.onCancel();
                }
            }
        });
        ((TextView) view.findViewById(R.id.TVAlimento)).setText(item.get("nome"));
        // Every measure change recomputes the calories from the whole portion view.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                FoodSelectionDialog.this.calculateKcal(view);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        AppTools.loadSpinnerMedidas(spinner, item.get("alimento_id"));
        ((EditText) view.findViewById(R.id.ETQuantidade)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes after each edit of the quantity field.
            public void afterTextChanged(Editable s) {
                FoodSelectionDialog.this.calculateKcal(view);
            }
        });
        // Computes once up front so the label and tag reflect the starting measure and quantity
        // before any change event.
        calculateKcal(view);
        adBuilder.setContentView(view);
        adBuilder.create().show();
    }

    /**
     * Builds the list dialog without an adapter; loadItems() supplies it afterwards.
     */
    private void construct() {
        AdvancedDialog.Builder adBuilder = new AdvancedDialog.Builder(this.context);
        adBuilder.setTitle(this.context.getString(R.string.alimento));
        adBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With no row checked, OK opens no portion dialog and calls no listener method.
                if (FoodSelectionDialog.this.checkedItem != null) {
                    FoodSelectionDialog.this.showFoodPortionDialog(FoodSelectionDialog.this.checkedItem);
                }
            }
        });
        adBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (FoodSelectionDialog.this.onSelectionListener != null) {
                    FoodSelectionDialog.this.onSelectionListener.onCancel();
                }
            }
        });
        View view = LayoutInflater.from(this.context).inflate(R.layout.food_selection_dialog, null);
        this.listView = (ListView) view.findViewById(R.id.LVRecordList);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchableAdapter adapter = (SearchableAdapter) FoodSelectionDialog.this.listView.getAdapter();
                // Redrawing the rows after the tap lets the row callback move the radio check to
                // the new item.
                FoodSelectionDialog.this.checkedItem = adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
        this.etSearch = (EditText) view.findViewById(R.id.ETQuery);
        this.tvEmptyListView = (TextView) view.findViewById(R.id.TVEmptyListView);
        // The empty view appears whenever the list, or the current filter result, has no rows.
        this.listView.setEmptyView(this.tvEmptyListView);
        this.etSearch.addTextChangedListener(new TextWatcher() {
            // Each edit re-filters the adapter with its FILTER_CONTAINS_NORMALIZED type against
            // the nome_normalizado column.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((SearchableAdapter) FoodSelectionDialog.this.listView.getAdapter()).getFilter().setFilterType(SearchableAdapter.FILTER_CONTAINS_NORMALIZED).filter(s.toString(), "nome_normalizado");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        adBuilder.setContentView(view);
        this.dialog = adBuilder.create();
        this.constructed = true;
    }

    /**
     * The order matters on the first call, because loadItems() needs the listView that construct()
     * creates. Later calls reuse the same dialog, keeping the search text and the checked row.
     */
    public void show() {
        if (!this.constructed) {
            construct();
            loadItems();
        }
        this.dialog.show();
    }

    /**
     * onConfirm receives the chosen row map carrying kcal, quantidade and medida. onCancel fires
     * from the cancel button of either dialog.
     */
    public interface OnSelectionListener {
        void onCancel();

        void onConfirm(HashMap<String, String> item);
    }
}
