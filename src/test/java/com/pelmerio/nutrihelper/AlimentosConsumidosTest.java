/*
 * Drives the AlimentosConsumidos meal log through its dialogs under Robolectric. pickFood and
 * addFood go from a meal's add button through the food picker to the portion dialog, checking the
 * kcal it shows. rows() counts the saved entries straight from the user settings database. The
 * tests check meal and day totals, saving across a reopened activity, removal, that a bad quantity
 * saves nothing, and that the calendar marks logged dates and switches the shown day.
 */
package com.pelmerio.nutrihelper;

import static com.pelmerio.nutrihelper.AppTestHelper.findByText;
import static com.pelmerio.nutrihelper.AppTestHelper.launchApp;
import static com.pelmerio.nutrihelper.AppTestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelmerio.database.SQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlimentosConsumidosTest {

    @Before
    public void launch() {
        launchApp();
    }

    /**
     * Runs the tasks queued on the main looper, so posted work from clicks and list layout is done
     * before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Meals are the children of LLMealGroup in screen order; index 0 is breakfast, and the tests
     * use indexes 0 to 3.
     */
    private static LinearLayout meal(AlimentosConsumidos log, int index) {
        return (LinearLayout) ((LinearLayout) log.findViewById(R.id.LLMealGroup)).getChildAt(index);
    }

    /** Opens the food picker of a meal, searches, picks the first food and returns the portion dialog. */
    private static Dialog pickFood(AlimentosConsumidos log, int mealIndex, String query) {
        meal(log, mealIndex).findViewById(R.id.BTAdd).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.ETQuery)).setText(query);
        // Idling lets the list apply the query and lay out its rows, which performItemClick needs
        // in order to find position 0.
        idle();
        shadowOf((ListView) picker.findViewById(R.id.LVRecordList)).performItemClick(0);
        picker.findViewById(R.id.BTPositive).performClick();
        idle();
        // Once the picker is confirmed closed, the latest dialog fetched next is the portion
        // dialog and not the picker itself.
        assertFalse(picker.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void addFood(AlimentosConsumidos log, int mealIndex, String query, int medida, String quantidade, String kcal) {
        Dialog portion = pickFood(log, mealIndex, query);
        ((Spinner) portion.findViewById(R.id.SMedidas)).setSelection(medida);
        ((EditText) portion.findViewById(R.id.ETQuantidade)).setText(quantidade);
        // The kcal is checked before confirming, so each caller's expected value is the portion
        // dialog's own computed figure.
        assertEquals(kcal, text(portion.getWindow().getDecorView(), R.id.TVKcal));
        portion.findViewById(R.id.BTPositive).performClick();
        idle();
    }

    private static long rows() {
        // A throwaway Activity supplies the Context to open the database, which is closed again
        // after counting.
        SQLiteDatabase db = SQLiteHelper.getUserSettingsDatabase(Robolectric.setupActivity(android.app.Activity.class));
        long count = DatabaseUtils.queryNumEntries(db, "calorias_consumidas");
        db.close();
        return count;
    }

    @Test
    public void foodsAddedToMealsAreTotalledSavedAndRemovable() {
        AlimentosConsumidos log = Robolectric.buildActivity(AlimentosConsumidos.class).setup().get();
        assertEquals(View.GONE, log.findViewById(R.id.AdView).getVisibility());
        assertEquals("Café da manhã", text(meal(log, 0), R.id.TVTitle));

        // Arroz, 2 x colher de sopa (25 g) at 128 kcal per 100 g = 64.
        addFood(log, 0, "arroz", 1, "2", "64");
        // Feijão, searched without its accent, 150 g at 76 kcal per 100 g = 114.
        addFood(log, 3, "feijao", 0, "150", "114");

        View item = meal(log, 0).findViewById(R.id.LLContent);
        assertEquals("Arroz branco cozido", text(item, R.id.TVDescription));
        assertEquals("2 Colher de sopa cheia (25 g)", text(item, R.id.TVMedida));
        assertEquals(View.GONE, meal(log, 0).findViewById(R.id.TVMessage).getVisibility());
        assertEquals("64", text(meal(log, 0).getChildAt(0), R.id.TVKcal));
        assertEquals("150 Grama (g)", text(meal(log, 3).findViewById(R.id.LLContent), R.id.TVMedida));
        assertEquals("114", text(meal(log, 3).getChildAt(0), R.id.TVKcal));
        assertEquals("0", text(meal(log, 1).getChildAt(0), R.id.TVKcal));
        // 178 is breakfast's 64 plus meal 3's 114; meal 1 has no food, so its total is 0.
        assertEquals("178", text(log, R.id.TVKcalTotal));

        // A second activity instance reads the entries back, which shows they were saved and not
        // just held in views; rows() confirms both rows.
        AlimentosConsumidos reopened = Robolectric.buildActivity(AlimentosConsumidos.class).setup().get();
        assertEquals("Feijão carioca cozido", text(meal(reopened, 3).findViewById(R.id.LLContent), R.id.TVDescription));
        assertEquals("178", text(reopened, R.id.TVKcalTotal));
        assertEquals(2, rows());

        // Removing breakfast's only food empties its list, shows the empty message again and
        // lowers the total from 178 to 114, leaving one row.
        meal(reopened, 0).findViewById(R.id.BTRemove).performClick();
        assertEquals(0, ((LinearLayout) meal(reopened, 0).findViewById(R.id.LLContent)).getChildCount());
        assertEquals(View.VISIBLE, meal(reopened, 0).findViewById(R.id.TVMessage).getVisibility());
        assertEquals("114", text(reopened, R.id.TVKcalTotal));
        assertEquals(1, rows());
    }

    @Test
    public void portionWithoutAValidQuantityAddsNothing() {
        AlimentosConsumidos log = Robolectric.buildActivity(AlimentosConsumidos.class).setup().get();
        Dialog portion = pickFood(log, 1, "banana");
        assertEquals("Banana prata", text(portion.getWindow().getDecorView(), R.id.TVAlimento));
        assertEquals("Unidade média (55 g)", ((HashMap<?, ?>) ((Spinner) portion.findViewById(R.id.SMedidas)).getSelectedItem()).get("nome"));
        ((EditText) portion.findViewById(R.id.ETQuantidade)).setText("");
        // An empty quantity still closes the portion dialog but saves nothing.
        portion.findViewById(R.id.BTPositive).performClick();
        assertFalse(portion.isShowing());
        // "1,5" is no number here: its kcal would be one unit's.
        portion = pickFood(log, 1, "banana");
        ((EditText) portion.findViewById(R.id.ETQuantidade)).setText("1,5");
        portion.findViewById(R.id.BTPositive).performClick();
        assertEquals(0, ((LinearLayout) meal(log, 1).findViewById(R.id.LLContent)).getChildCount());
        assertEquals(0, rows());
    }

    @Test
    public void calendarMarksLoggedDatesAndShowsThePickedDatesLog() {
        AlimentosConsumidos log = Robolectric.buildActivity(AlimentosConsumidos.class).setup().get();
        // Egg, measure 1, quantity 1 gives 73 kcal for meal 2, which makes today a logged date.
        addFood(log, 2, "ovo", 1, "1", "73");
        String today = text(log, R.id.TVDate);

        log.findViewById(R.id.LLDatePicker).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(calendar.isShowing());
        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(calendar.getWindow().getDecorView(), R.id.TVSmallTitle));
        idle();
        GridView grid = calendar.findViewById(R.id.GridView);
        int todayDay = now.get(Calendar.DAY_OF_MONTH);
        // Each day number sits in a TextView inside its cell, so the cell is the parent of the
        // found text. Today has a logged food, so it carries the event background rather than the
        // today one.
        View todayCell = (View) findByText(grid, String.valueOf(todayDay)).getParent();
        assertEquals(R.drawable.calendar_picker_event_date, shadowOf(todayCell.getBackground()).getCreatedFromResId());

        // Some other day of the current month: day 1, or day 2 when today is the 1st.
        int otherDay = todayDay == 1 ? 2 : 1;
        int position = grid.indexOfChild((View) findByText(grid, String.valueOf(otherDay)).getParent());
        shadowOf(grid).performItemClick(position);
        // The tap closes the calendar and switches the log to the picked date. That date has no
        // entries, so meal 2 is empty and the total is 0.
        assertFalse(calendar.isShowing());
        assertNotEquals(today, text(log, R.id.TVDate));
        assertEquals(0, ((LinearLayout) meal(log, 2).findViewById(R.id.LLContent)).getChildCount());
        assertEquals("0", text(log, R.id.TVKcalTotal));

        // grid is the view found at the first opening, so this step needs the picker to show the
        // same dialog again. It opens on the picked day's month, which also holds today.
        log.findViewById(R.id.LLDatePicker).performClick();
        idle();
        shadowOf(grid).performItemClick(grid.indexOfChild((View) findByText(grid, String.valueOf(todayDay)).getParent()));
        // Going back to today brings back its date text and the 73 kcal logged earlier.
        assertEquals(today, text(log, R.id.TVDate));
        assertEquals("73", text(log, R.id.TVKcalTotal));
    }
}
