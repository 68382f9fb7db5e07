/*
 * Small helpers for activities: hiding the soft keyboard, testing whether text parses as a number,
 * and filling a spinner with the measures stored for a food, preselecting the one flagged in the
 * database.
 */
package com.pelmerio.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.database.SQLiteTools;

import java.util.ArrayList;
import java.util.HashMap;

public class AppTools {

    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            // With nothing focused there is no window token to hide the keyboard from, so nothing
            // happens.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Whether the text reads as a number; an empty text, a lone "." or "," doesn't.
     */
    public static boolean isNumber(String value) {
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void loadSpinnerMedidas(Spinner spMedidas, String alimento_id){
        final Context context = spMedidas.getContext();
        SQLiteDatabase db = SQLiteHelper.getDatabase(context);

        // Each row is read back below by the keys "nome" and "selecionado", and the spinner shows
        // "nome" in the standard text view.
        ArrayList<HashMap<String, String>> result = SQLiteTools.query("select m.nome, am.alimento_medida_id, am.selecionado from alimento_medida as am" +
                " inner join medidas as m using(medida_id)" +
                "where am.alimento_id = ?", db, new String[]{ alimento_id });

        SimpleAdapter adapter = new SimpleAdapter(context, result,
                android.R.layout.simple_spinner_item, new String[] {"nome"}, new int[] { android.R.id.text1 });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The rows already sit in the list handed to the adapter, so the database can close before
        // the spinner is bound.
        db.close();

        spMedidas.setAdapter(adapter);

        // Selects the first row whose "selecionado" is "1"; when no row is, the spinner keeps its
        // first entry.
        for (int i=0; i < adapter.getCount(); i++){
            HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(i);
            String selecionado = map.get("selecionado");

            if(selecionado.equals("1")){
                spMedidas.setSelection(i);
                break;
            }
        }
    }
}
