/*
 * Checks what launching the main screen does: the app database is copied into place and can be
 * read, a file under an older database name is deleted while the separate food-log database keeps
 * its rows, the ad area is hidden, and the menu buttons start their screens or open the about
 * dialog. Each test starts the app through launchApp and reads the results back through
 * SQLiteHelper and Robolectric shadows.
 */
package com.pelmerio.nutrihelper;

import static com.pelmerio.nutrihelper.AppTestHelper.click;
import static com.pelmerio.nutrihelper.AppTestHelper.launchApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchCopiesTheFoodDatabaseAndHidesTheAdSpace() {
        MainActivity main = launchApp();

        File file = main.getDatabasePath(SQLiteHelper.DB_FILENAME);
        assertTrue(file.isFile());
        SQLiteDatabase db = SQLiteHelper.getDatabase(main);
        // The copied database holds ten food rows.
        assertEquals(10, android.database.DatabaseUtils.queryNumEntries(db, "alimento"));
        db.close();
        // The latest dialog is the preloader shown while the database was copied; it is closed by
        // the time launchApp returns.
        Dialog preloader = ShadowDialog.getLatestDialog();
        assertEquals("Atualizando o banco de dados…", AppTestHelper.text(preloader.getWindow().getDecorView(), R.id.TVTitle));
        assertFalse(preloader.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.LLAdMob).getVisibility());
        assertFalse(MainActivity.isProVersion(main));
    }

    @Test
    public void launchClearsAnOlderDatabaseVersionFirst() throws Exception {
        // Creates an empty file under the older name before launch; createNewFile returning true
        // proves that none was there already.
        File old = RuntimeEnvironment.getApplication().getDatabasePath("Nutrihelper_v2.sqlite");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // One food-log row is written beforehand so the test can tell whether the update keeps it.
        SQLiteDatabase log = SQLiteHelper.getUserSettingsDatabase(RuntimeEnvironment.getApplication());
        log.execSQL("insert into calorias_consumidas (data, tipo_refeicao, nome, medida, quantidade, kcal) values ('2026-12-17', 'almoco', 'Arroz', 'Colher', 1, 50)");
        log.close();

        MainActivity main = launchApp();

        // The old file is gone and the current one has been copied in its place.
        assertFalse(old.exists());
        assertTrue(main.getDatabasePath(SQLiteHelper.DB_FILENAME).isFile());
        // The food log has a database of its own, which the update keeps.
        log = SQLiteHelper.getUserSettingsDatabase(main);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(log, "calorias_consumidas"));
        log.close();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndTheAboutDialog() {
        MainActivity main = launchApp();
        String[] buttons = {"Tabela de alimentos", "Calcular IMC", "Alimentos consumidos", "Calorias por atividade", "Calorias diárias"};
        Class<?>[] screens = {Alimentos.class, CalcularIMC.class, AlimentosConsumidos.class, CaloriasPorAtividade.class, CaloriasDiarias.class};
        // Buttons and screens pair up by index; getNextStartedActivity removes each intent it
        // returns, so every turn sees only the screen its own click started.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        click(main, "Sobre");
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Sobre", AppTestHelper.text(about.getWindow().getDecorView(), R.id.TVTitle));
        assertTrue(AppTestHelper.findByText(about.getWindow().getDecorView(), "OK") != null);
        String content = ((TextView) ((android.view.ViewGroup) about.findViewById(R.id.LLContent)).getChildAt(0)).getText().toString();
        // Passing content as the message prints the full about text if the check fails.
        assertTrue(content, content.startsWith("NutriHelper Versão 3.0") && content.contains("pelmerio.example.com"));
    }
}
