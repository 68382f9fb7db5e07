package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmerio.app.CalendarPicker;
import com.pelmerio.app.FoodSelectionDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.database.SQLiteTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Daily food log: one group per meal for the selected date, each listing logged foods with a
 * calorie subtotal, plus the total for the day.
 */
public class AlimentosConsumidos extends Activity {

    /**
     * Reopened and closed by each method that touches the user database. No handle stays open
     * between calls.
     */
    private SQLiteDatabase db;
    private CalendarPicker calendarPicker;
    private TextView tvDate;
    private LayoutInflater inflater;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Order defines the meal index shared by mealGroups, selectedIndex and save(). The resource
     * entry names are stored in tipo_refeicao, so renaming these string resources separates saved
     * rows from their meal.
     */
    private int[] mealNames = {
            R.string.cafe_manha,
            R.string.almoco,
            R.string.lanche_tarde,
            R.string.jantar
    };

    /**
     * Filled in onCreate in the same order as mealNames, one inflated group per meal.
     */
    private ArrayList<View> mealGroups = new ArrayList<View>();

    /**
     * Stays -1 until an add button is pressed. The dialog is only shown from those buttons, so
     * onConfirm sees a valid index.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimentos_consumidos);

        final NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.AdView);

        // Pro users never request an ad. Otherwise the view is made visible only after one has
        // loaded.
        if (!MainActivity.isProVersion(this)) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }

        tvDate = (TextView)findViewById(R.id.TVDate);

        // The tag carries the selected Date so the calendar reopens on it. Queries use the string
        // from calendarPicker.getDate() instead.
        calendarPicker = new CalendarPicker(this);
        // Define a data selecionada, ou onde pode ser a data atual.
        tvDate.setTag(calendarPicker.getTime());
        //Exibe a data aqui.
        tvDate.setText(calendarPicker.getFormattedDate());

        calendarPicker.setOnDateSelectedListener(new CalendarPicker.OnDateSelectedListener() {
            @Override
            public boolean onDateSelected(int year, int month, int day, String date) {
                // Exibe a data formatada.
                tvDate.setText(date);
                // Keeps the tag in step with the picker before reloading the list for the new
                // date.
                tvDate.setTag(calendarPicker.getTime());

                load();

                return true;
            }
        });

        inflater = LayoutInflater.from(this);

        final FoodSelectionDialog fsd = new FoodSelectionDialog(this);

        fsd.setOnSelectionListener(new FoodSelectionDialog.OnSelectionListener() {
            @Override
            public void onConfirm(HashMap<String, String> map) {
                // Salva no banco de dados, e adiciona o item na tela.
                map.put("caloria_consumida_id", save(selectedIndex, map));
                // save() runs first so the map carries caloria_consumida_id, which the remove
                // button needs to delete the row.
                addItem(selectedIndex, map);
            }

            @Override
            public void onCancel() {

            }
        });

        LinearLayout llDatePicker = (LinearLayout)findViewById(R.id.LLDatePicker);

        llDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every date with logged food in the calendar, then restores the current
                // selection before showing it.
                db = SQLiteHelper.getUserSettingsDatabase(AlimentosConsumidos.this);

                // Obtém todas as datas que possuem alimentos salvos.
                Cursor c = db.rawQuery("select distinct data from calorias_consumidas", null);
                ArrayList<String> eventDate = new ArrayList<String>();

                while(c.moveToNext()) {
                    eventDate.add(c.getString(c.getColumnIndex("data")));
                }

                c.close();

                // Define as datas de eventos ao calendário.
                calendarPicker.setEventDate(eventDate);

                // Define a data selecionada (ou atual).
                calendarPicker.setTime((Date)tvDate.getTag());

                db.close();

                // Exibe o calendário.
                calendarPicker.show();
            }
        });

        LinearLayout llMealGroup = (LinearLayout)findViewById(R.id.LLMealGroup);

        // Percorre todas as refeições disponíveis.
        for (int a = 0; a < mealNames.length; a++) {
            View view = inflater.inflate(R.layout.meal_group, null);

            mealGroups.add(view);

            String sMealName = getString(mealNames[a]);
            ((TextView)view.findViewById(R.id.TVTitle)).setText(sMealName);

            // Copy of the loop counter, since the click listener needs a final value.
            final int index = a;

            RelativeLayout btAdd = (RelativeLayout)view.findViewById(R.id.BTAdd);

            btAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Define qual o botão o usuário clicou.
                    selectedIndex = index;
                    // Exibe a caixa de diálogo para seleção do alimento.
                    fsd.show();
                }
            });

            llMealGroup.addView(view);
        }

        load();
    }

    public void onBTBackClick(View view) {
        finish();
    }

    /**
     * Adiciona a informação às listas.
     * @param index Índice do item.
     * @param map Informação.
     */
    private void addItem(final int index, HashMap<String, String> map) {

        // index must be a position in mealGroups, 0 to 3.
        View mealGroup = mealGroups.get(index);
        final TextView tvMessage = (TextView)mealGroup.findViewById(R.id.TVMessage);

        final LinearLayout llContent = (LinearLayout)mealGroup.findViewById(R.id.LLContent);
        final View view = LayoutInflater.from(this).inflate(R.layout.meal_group_item, null);

        ((TextView)view.findViewById(R.id.TVDescription)).setText(map.get("nome"));
        ((TextView)view.findViewById(R.id.TVMedida)).setText(map.get("quantidade") +" "+ map.get("medida"));

        // map must hold a parseable "kcal", or this throws NumberFormatException. The Float is
        // kept as the view's tag and summed by calculateKcal().
        float fKcal = Float.parseFloat(map.get("kcal"));
        TextView tvKcal = (TextView)view.findViewById(R.id.TVKcal);

        // Define as calorias.
        tvKcal.setText(decimalFormat.format(fKcal));
        // Toda view possui um tag que pode ser definido qualquer
        // tipo, no caso foi definido um float, pouco a baixo pode
        // ser recuperado através do .getTag().
        tvKcal.setTag(fKcal);

        // Recupera o ID da caloria consumida.
        final String caloriaConsumidaID = (map.containsKey("caloria_consumida_id"))
                ? map.get("caloria_consumida_id") : null;

        ((RelativeLayout)view.findViewById(R.id.BTRemove)).setOnClickListener(new View.OnClickListener() {
            // The row is removed before the totals are recomputed, so its calories drop out of
            // them.
            @Override
            public void onClick(View v) {
                // Remove a view da atual lista.
                llContent.removeView(view);
                // Calcula as calorias totais.
                calculateKcal();
                // Se não houver mais nenhuma view na lista, então a mensagem que
                // informa que não há nenhum alimento adicionado é exibida novamente.
                if (llContent.getChildCount() == 0) {
                    // Informa ao usuário que não há nenhum alimento adicionado.
                    tvMessage.setVisibility(View.VISIBLE);
                }

                // Rows from load() and from save() both carry an ID. If the insert failed the ID
                // is "-1" and the delete matches nothing.
                if (caloriaConsumidaID != null) {
                    // Remove o alimento do banco de dados.
                    db = SQLiteHelper.getUserSettingsDatabase(AlimentosConsumidos.this);
                    db.delete("calorias_consumidas", "caloria_consumida_id = ?", new String[]{caloriaConsumidaID});
                    db.close();
                }
            }
        });

        llContent.addView(view);

        tvMessage.setVisibility(View.GONE);

        calculateKcal();
    }

    /**
     * Carreg os alimentos.
     */
    private void load() {

        // Remove as views de todos os grupos.
        for (View mealGroup : mealGroups) {

            // Every group is cleared first so switching dates does not mix foods from two days.
            LinearLayout llContent = (LinearLayout)mealGroup.findViewById(R.id.LLContent);
            llContent.removeAllViews();

            mealGroup.findViewById(R.id.TVMessage).setVisibility(View.VISIBLE);
        }

        db = SQLiteHelper.getUserSettingsDatabase(AlimentosConsumidos.this);

        // Busca todos os alimentos salvos através da daca selecionada (ou corrente).
        String sql = "select * from calorias_consumidas where data = ? order by caloria_consumida_id";
        String[] selectionArgs = new String[]{calendarPicker.getDate()};

        ArrayList<HashMap<String, String>> data = SQLiteTools.query(sql, db, selectionArgs);

        // Percorre todos os alimentos.
        for (HashMap<String, String> map : data) {
            // Obtém o título do item selecionado.
            int resID = getResources().getIdentifier(map.get("tipo_refeicao"), "string", getPackageName());

            // A tipo_refeicao that matches no meal name (getIdentifier gives 0) leaves index 0, so
            // the food is listed under the first meal.
            int index = 0;

            // Percorre todos os itens da refeição, até encontrar o que procura.
            for (int a = 0; a < mealNames.length; a++) {
                if (mealNames[a] == resID) {
                    // Define o índice da refeição para adicionar o novo alimento.
                    index = a;
                    break;
                }
            }

            // Adiciona o alimento na respectiva refeição.
            addItem(index, map);
        }

        // calculateKcal() below runs even when no rows were found, resetting the totals to 0.
        db.close();

        // Calcula as calorias consumidas deste dia.
        calculateKcal();
    }

    /**
     * Salva o alimento no banco de dados.
     * @param index Índice da refeição.
     * @param map Informação para salvar.
     * @return ID do alimento após salvar no banco de dados.
     */
    private String save(int index, HashMap<String, String> map) {

        ContentValues values = new ContentValues();

        // Define as informações para salvar no banco de dados.
        values.put("data", calendarPicker.getDate());
        // Stores the resource entry name, not the translated text, so the log reads back the same
        // under any language.
        values.put("tipo_refeicao", getResources().getResourceEntryName(mealNames[index]));
        values.put("nome", map.get("nome"));
        values.put("kcal", map.get("kcal"));
        values.put("medida", map.get("medida"));
        values.put("quantidade", map.get("quantidade"));

        db = SQLiteHelper.getUserSettingsDatabase(AlimentosConsumidos.this);
        // insert returns -1 on failure, and that value is returned as the ID.
        long id = db.insert("calorias_consumidas", null, values);
        db.close();

        return String.valueOf(id);
    }

    /**
     * Calcula as calorias totais.
     */
    private void calculateKcal() {

        // Sums the Float tags of each group's rows into the group subtotal and the day total.
        float fKcalTotal = 0;

        // Percorre todos os itens.
        for (View mealGroup : mealGroups) {

            LinearLayout llContent = (LinearLayout)mealGroup.findViewById(R.id.LLContent);
            float fKcal = 0;
            int len = llContent.getChildCount();

            // Obtém as calorias dos alimentos dentro da lista da refeição.
            for(int a = 0; a < len; a++) {
                View view = llContent.getChildAt(a);

                try {
                    // Converte o teor calórico para string, e depois para float.
                    String data = view.findViewById(R.id.TVKcal).getTag().toString();
                    fKcal += Float.parseFloat(data);
                } catch(Exception e) {
                    // A row whose tag is missing or not a number counts as 0 and the loop goes on.
                    e.printStackTrace();
                }
            }

            // Define as calorias totais do grupo de refeição.
            ((TextView)mealGroup.findViewById(R.id.TVKcal)).setText(decimalFormat.format(fKcal));

            fKcalTotal += fKcal;
        }

        // Define as calorias totais consumidas durante o dia.
        ((TextView)findViewById(R.id.TVKcalTotal)).setText(decimalFormat.format(fKcalTotal));
    }
}
