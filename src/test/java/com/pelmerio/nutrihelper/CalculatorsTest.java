/*
 * Drives the app's calculator screens in Robolectric: body-mass index with its saved history,
 * daily calorie ranges, and calories per activity with the calorie stopwatch it opens. Each test
 * builds one screen activity directly, fills EditTexts by id through type, presses buttons by
 * their label through AppTestHelper.click, and reads views back by id. Bad input is tried first
 * and checked through assertWarning, which also closes each warning so that the next check must
 * find a new one. assertKcalFollowsTime moves the main looper's clock forward so the stopwatch
 * ticks, then checks the kcal shown against the time shown.
 */
package com.pelmerio.nutrihelper;

import static com.pelmerio.nutrihelper.AppTestHelper.click;
import static com.pelmerio.nutrihelper.AppTestHelper.launchApp;
import static com.pelmerio.nutrihelper.AppTestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    @Before
    public void launch() {
        launchApp();
    }

    /**
     * Replaces the field's whole text at once, so a later type on the same id overwrites the value
     * rather than appending to it, which the retries below rely on.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The warning on screen: icon, title, message; OK closes it. */
    private static void assertWarning(String message) {
        // getLatestDialog returns the last dialog created, whether shown or not, so this must run
        // right after the click that should raise the warning.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        View root = warning.getWindow().getDecorView();
        assertEquals("Atenção", text(root, R.id.TVTitle));
        assertEquals(message, text(root, R.id.TVMessage));
        assertEquals(R.drawable.icon_dg_warning, shadowOf(((ImageView) root.findViewById(R.id.IVIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, root.findViewById(R.id.BTNegative).getVisibility());
        // Closing it matters: if the next click raised no dialog, this same closed one would come
        // back and the isShowing check would fail instead of passing on a stale warning.
        root.findViewById(R.id.BTPositive).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    public void bmiShowsValueBandIdealWeightAndSavesHistory() {
        CalcularIMC imc = Robolectric.buildActivity(CalcularIMC.class).setup().get();
        type(imc, R.id.ETAltura, "1.75");
        click(imc, "Calcular");
        assertWarning("Informe o seu peso.");
        type(imc, R.id.ETPeso, ".");
        click(imc, "Calcular");
        assertWarning("Valor inválido.");
        type(imc, R.id.ETPeso, "70");
        // A zero height is rejected as well, since the index divides weight by height squared.
        type(imc, R.id.ETAltura, "0");
        click(imc, "Calcular");
        assertWarning("Valor inválido.");
        type(imc, R.id.ETAltura, "1.75");
        assertEquals(View.GONE, imc.findViewById(R.id.TVPesoIdeal).getVisibility());

        type(imc, R.id.ETPeso, "70");
        click(imc, "Calcular");
        // 70 / (1.75 x 1.75) = 70 / 3.0625 = 22.857, shown with two decimals and a comma as the
        // decimal separator.
        assertEquals("22,86", text(imc, R.id.TVIMCValue));
        assertEquals("Peso normal: continue assim!", text(imc, R.id.TVMessage));
        assertEquals(0xFF15803D, ((TextView) imc.findViewById(R.id.TVIMCValue)).getCurrentTextColor());
        assertEquals(View.VISIBLE, imc.findViewById(R.id.TVPesoIdeal).getVisibility());
        assertEquals("Seu peso ideal está entre 57kg e 77kg.", text(imc, R.id.TVPesoIdeal));

        // Only this successful calculation is stored: the three rejected tries before it wrote no
        // row, so the table holds exactly one.
        SQLiteDatabase db = SQLiteHelper.getDatabase(imc);
        Cursor c = db.rawQuery("select imc_id, valor, peso, altura from imc_historico", null);
        assertTrue(c.moveToFirst());
        // The stored value uses a point, not the comma shown on screen.
        assertEquals("2 22.86 70 1.75", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        assertEquals(1, c.getCount());
        c.close();
        db.close();

        // 100 kg at 2 m is exactly 25: the first value of the next band.
        type(imc, R.id.ETPeso, "100");
        type(imc, R.id.ETAltura, "2");
        click(imc, "Calcular");
        assertEquals("25,00", text(imc, R.id.TVIMCValue));
        assertEquals("Sobrepeso: atenção à alimentação.", text(imc, R.id.TVMessage));
        // Millions with cents keep their cents.
        assertEquals("1.234.567,89", Formatter.formatNumber("1234567.89"));
    }

    @Test
    public void dailyCaloriesShowsTheThreeRanges() {
        CaloriasDiarias diarias = Robolectric.buildActivity(CaloriasDiarias.class).setup().get();
        type(diarias, R.id.ETIdade, "30");
        type(diarias, R.id.ETAltura, "1.75");
        type(diarias, R.id.ETPeso, "70");
        click(diarias, "Calcular");
        assertWarning("Informe o seu gênero.");

        // 10 x 70 + 6.25 x 175 - 5 x 30 + 5 = 1648.75; x 1.25 (sedentary) = 2060.9, up to 2100.
        ((RadioButton) diarias.findViewById(R.id.RBMasculino)).setChecked(true);
        type(diarias, R.id.ETAltura, ",");
        click(diarias, "Calcular");
        assertWarning("Valor inválido.");
        type(diarias, R.id.ETAltura, "1.75");
        click(diarias, "Calcular");
        // Each range is the rounded total plus and minus 100; losing shifts the centre down by 500
        // and gaining shifts it up by 500, so 2100 gives 2000–2200, 1500–1700 and 2500–2700.
        assertEquals("2000 até 2200", text(diarias, R.id.TVMaintainWeight));
        assertEquals("1500 até 1700", text(diarias, R.id.TVLooseWeight));
        assertEquals("2500 até 2700", text(diarias, R.id.TVGainWeight));

        // (16 x 2.0 + 7.6) / 24 = 1.65 (very active): 2720.4, up to 2750.
        ((Spinner) diarias.findViewById(R.id.SNivelAtividadeDiaria)).setSelection(3);
        click(diarias, "Calcular");
        assertEquals("2650 até 2850", text(diarias, R.id.TVMaintainWeight));

        // 400 + 937.5 - 400 - 161 = 776.5; x 1.25 = 970.6, up to 1000: losing weight stops at 1300.
        ((RadioButton) diarias.findViewById(R.id.RBFeminino)).setChecked(true);
        ((Spinner) diarias.findViewById(R.id.SNivelAtividadeDiaria)).setSelection(0);
        type(diarias, R.id.ETIdade, "80");
        type(diarias, R.id.ETAltura, "1.5");
        type(diarias, R.id.ETPeso, "40");
        click(diarias, "Calcular");
        // 1000 plus and minus 100; losing would centre on 1000 - 500 = 500, below the 1300 floor,
        // so it shows 1200–1400 instead.
        assertEquals("900 até 1100", text(diarias, R.id.TVMaintainWeight));
        assertEquals("1200 até 1400", text(diarias, R.id.TVLooseWeight));
    }

    @Test
    public void caloriesPerActivityAndTheStopwatch() {
        CaloriasPorAtividade atividade = Robolectric.buildActivity(CaloriasPorAtividade.class).setup().get();
        Spinner sAtividade = atividade.findViewById(R.id.SAtividade);
        assertEquals(9, sAtividade.getCount());
        // With no weight given, the stopwatch refuses to open.
        click(atividade, "Cronômetro calórico");
        assertWarning("Antes de continuar, informe o seu peso.");
        type(atividade, R.id.ETPeso, "84");
        click(atividade, "Calcular");
        assertWarning("Informe o tempo em minutos.");
        type(atividade, R.id.ETTempo, ".");
        click(atividade, "Calcular");
        assertWarning("Valor inválido.");
        type(atividade, R.id.ETPeso, ".");
        click(atividade, "Cronômetro calórico");
        assertWarning("Valor inválido.");
        type(atividade, R.id.ETPeso, "84");

        // Caminhada, 4.3 kcal/min at 70 kg: 4.3 x 84 / 70 x 30 = 154.8.
        type(atividade, R.id.ETTempo, "30");
        click(atividade, "Calcular");
        // This result uses a point and one decimal, unlike the comma in the index screen.
        assertEquals("154.8", text(atividade, R.id.TVValue));

        click(atividade, "Cronômetro calórico");
        Intent intent = shadowOf(atividade).getNextStartedActivity();
        assertEquals(CronometroCalorico.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the click queued, the stopwatch receives what the calculator sent,
        // which shows up as the name of the chosen activity.
        CronometroCalorico cronometro = Robolectric.buildActivity(CronometroCalorico.class, intent).setup().get();
        ImageView startPause = cronometro.findViewById(R.id.BTStartPause);
        assertEquals("Caminhada (5 km/h)", text(cronometro, R.id.TVAtividade));
        // The host reports the window as hidden, and a Chronometer ticks only in a shown window.
        cronometro.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);

        startPause.performClick();
        assertEquals(R.drawable.icon_pause, shadowOf(startPause.getDrawable()).getCreatedFromResId());
        int first = assertKcalFollowsTime(cronometro, 60);
        // At least 58 of the 60 seconds must be counted, leaving slack for tick timing.
        assertTrue(first >= 58);
        startPause.performClick();
        assertEquals(R.drawable.icon_start, shadowOf(startPause.getDrawable()).getCreatedFromResId());
        // While paused, another 60 seconds adds nothing: the elapsed time and the kcal stay where
        // they were.
        assertEquals(first, assertKcalFollowsTime(cronometro, 60));
        startPause.performClick();
        assertTrue(assertKcalFollowsTime(cronometro, 60) >= first + 58);

        click(cronometro, "Parar");
        startPause.performClick();
        // Parar resets the count: after 30 more seconds it shows at most 30, not the 116 or more
        // counted before.
        assertTrue(assertKcalFollowsTime(cronometro, 30) <= 30);
    }

    /** Lets the stopwatch run, then checks the kcal shown for the elapsed seconds shown. */
    private static int assertKcalFollowsTime(Activity cronometro, int seconds) {
        // idleFor moves the paused main looper's clock forward and runs the chronometer ticks that
        // fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        String[] shown = text(cronometro, R.id.Chronometer).split(":");
        int elapsed = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        // 4.3 x 84 / 70 = 5.16 kcal a minute, so 120 counted seconds give 10.32, shown as 10.3 by
        // %.1f with the default locale's decimal separator.
        assertEquals(String.format("%.1f", (4.3f * 84 / 70F) * (elapsed / 60F)), text(cronometro, R.id.TVValue));
        return elapsed;
    }
}
