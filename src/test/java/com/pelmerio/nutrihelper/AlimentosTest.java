/*
 * Checks the food list and food details screens under Robolectric. The search box narrows the list
 * by name regardless of case and accents, and a tapped row opens AlimentoDetalhes with its name
 * and id. The details screen scales each nutrient by the chosen measure and quantity.
 */
package com.pelmerio.nutrihelper;

import static com.pelmerio.nutrihelper.AppTestHelper.click;
import static com.pelmerio.nutrihelper.AppTestHelper.launchApp;
import static com.pelmerio.nutrihelper.AppTestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlimentosTest {

    @Before
    public void launch() {
        launchApp();
    }

    /**
     * Joins the nome of every row the adapter currently shows, each followed by ';', so one assert
     * checks both the rows and their order.
     */
    private static String names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((HashMap<?, ?>) adapter.getItem(i)).get("nome")).append(';');
        }
        return names.toString();
    }

    @Test
    public void listFiltersByNameWithOrWithoutAccentsAndOpensDetails() {
        Alimentos alimentos = Robolectric.buildActivity(Alimentos.class).setup().get();
        ListView list = alimentos.findViewById(R.id.ListView);
        EditText keyword = alimentos.findViewById(R.id.ETKeyword);
        View empty = alimentos.findViewById(R.id.TVEmptyListView);

        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Arroz branco cozido", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("nome"));
        assertEquals(View.GONE, empty.getVisibility());

        // Upper case with an accented letter still matches, because the search text is lowered and
        // stripped of accents before the comparison.
        keyword.setText("PÃO FR");
        assertEquals("Pão francês;", names(list));
        keyword.setText("cozid");
        assertEquals("Arroz branco cozido;Batata inglesa cozida;Feijão carioca cozido;Ovo de galinha cozido;", names(list));

        keyword.setText("pizza");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        keyword.setText("");
        assertEquals(10, list.getAdapter().getCount());
        // Idle so the list lays out its rows before the click at position 5.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(5);
        Intent intent = shadowOf(alimentos).getNextStartedActivity();
        assertEquals(AlimentoDetalhes.class.getName(), intent.getComponent().getClassName());
        assertEquals("Maçã fuji com casca", intent.getStringExtra("nome"));
        // The row at position 5 has id 4, so the extra comes from the row's alimento_id and not
        // from the list position.
        assertEquals("4", intent.getStringExtra("alimento_id"));
    }

    @Test
    public void detailsScaleNutrientsByMeasureAndQuantity() {
        Intent intent = new Intent().putExtra("nome", "Pão francês").putExtra("alimento_id", "5");
        AlimentoDetalhes detalhes = Robolectric.buildActivity(AlimentoDetalhes.class, intent).setup().get();
        Spinner medidas = detalhes.findViewById(R.id.SMedidas);
        EditText quantidade = detalhes.findViewById(R.id.ETQuantidade);
        LinearLayout nutrientes = detalhes.findViewById(R.id.LLNutrientes);

        assertEquals("Pão francês", text(detalhes, R.id.TVTitle));
        assertEquals("Unidade (50 g)", ((HashMap<?, ?>) medidas.getSelectedItem()).get("nome"));
        assertEquals("1", quantidade.getText().toString());
        assertEquals(6, nutrientes.getChildCount());
        assertEquals("Valor energético", text(nutrientes.getChildAt(0), R.id.TVText));
        // 150 kcal being 7.5 % puts the daily reference at 2000 kcal; 600 kcal at 30 % further
        // down matches it.
        assertEquals("150 kcal", text(nutrientes.getChildAt(0), R.id.TVValue1));
        assertEquals("7.5 %", text(nutrientes.getChildAt(0), R.id.TVValue2));
        assertEquals("Sódio", text(nutrientes.getChildAt(5), R.id.TVText));
        assertEquals("324 mg", text(nutrientes.getChildAt(5), R.id.TVValue1));

        // At measure 0, a quantity of 200 gives 600 kcal, 3 kcal each. That equals 150 kcal over
        // the unit's 50 g, so measure 0 counts single grams.
        medidas.setSelection(0);
        quantidade.setText("200");
        click(detalhes, "Calcular");
        assertEquals(6, nutrientes.getChildCount());
        assertEquals("600 kcal", text(nutrientes.getChildAt(0), R.id.TVValue1));
        assertEquals("30 %", text(nutrientes.getChildAt(0), R.id.TVValue2));

        // On Calcular an empty quantity is reset to 1, which at measure 0 gives 3 kcal.
        quantidade.setText("");
        click(detalhes, "Calcular");
        assertEquals("1", quantidade.getText().toString());
        assertEquals("3 kcal", text(nutrientes.getChildAt(0), R.id.TVValue1));
    }
}
