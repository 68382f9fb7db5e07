/*
 * Lets the user pick an activity stored in the local database, then either computes the calories
 * burned for a weight and a duration or sends the activity and weight to a stopwatch screen.
 * onCreate fills the spinner with one string map per database row, keyed by column name. Both
 * button handlers read the selected map back to get the activity's caloric value.
 * calcularGastoCalorico is static, so the stopwatch screen reuses the same formula.
 */
package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerio.app.AdvancedDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AdsBuilder;
import com.pelmerio.util.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

public class CaloriasPorAtividade extends Activity {
	private Spinner sAtividade;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calorias_por_atividade);
		
		// AdMob
		if(MainActivity.isProVersion(this) == false) {
			// The ad banner is loaded only when isProVersion returns false.
			new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
		}
		
		// Spinner de atividades
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = SQLiteHelper.getDatabase(this);
		// Ordering by descricao makes the spinner list alphabetical, and each row is copied into
		// its own map of string values.
		Cursor c = db.rawQuery("select * from atividades order by descricao", null);
		while (c.moveToNext()) {			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("atividade_id", c.getString(c.getColumnIndex("atividade_id")));
			map.put("descricao", c.getString(c.getColumnIndex("descricao")));
			map.put("caloria", c.getString(c.getColumnIndex("caloria")));
			data.add(map);
		}
		c.close();
		// The cursor and database are closed here because every value needed later has already
		// been copied into the maps.
		db.close();

		// Only "descricao" is displayed, but the whole map stays as the item, so the selected
		// entry still carries its "caloria" value.
		SimpleAdapter adapter = new SimpleAdapter(this, data, android.R.layout.simple_spinner_item, new String[] { "descricao" }, new int[] {	android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sAtividade = (Spinner) this.findViewById(R.id.SAtividade);
		this.sAtividade.setAdapter(adapter);
	}
	
	public void onBTCronometroCaloricoClick(View view) {		
		EditText etPeso = (EditText) this.findViewById(R.id.ETPeso);
		String peso = etPeso.getText().toString().trim();
		// Weight is checked for empty and then for numeric input, and only a value that passes
		// both opens the stopwatch.
		if (peso.equals("")) {
			AdvancedDialog.showWarning(this, this.getString(R.string.atencao), this.getString(R.string.antes_continuar_informar_peso), 1, null);
		} 
		else if (!AppTools.isNumber(peso)) {
			AdvancedDialog.showWarning(this, this.getString(R.string.atencao), this.getString(R.string.valor_invalido), 1, null);
		}
		else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> atividade = (HashMap<String, String>) this.sAtividade.getSelectedItem();
			Intent intent = new Intent(this, CronometroCalorico.class);
			intent.putExtra("descricao", atividade.get("descricao"));
			// Weight is sent as the trimmed string, and CronometroCalorico parses it with
			// Float.parseFloat.
			intent.putExtra("peso", peso);
			intent.putExtra("caloria", atividade.get("caloria"));
			startActivity(intent);
		}
	}
	
	public void onBTCalculateClick(View view) {
		AppTools.hideKeyboard(this);
		
		@SuppressWarnings("unchecked")
		HashMap<String, String> atividade = (HashMap<String, String>) this.sAtividade.getSelectedItem();
		// The caloric value is parsed from the stored string before the weight and time checks
		// run.
		float caloria = Float.parseFloat(atividade.get("caloria"));
		
		EditText etPeso = (EditText) this.findViewById(R.id.ETPeso);
		String peso = etPeso.getText().toString().trim();
		EditText etTempo = (EditText) this.findViewById(R.id.ETTempo);
		String tempo = etTempo.getText().toString().trim();
		if (peso.equals("")) {
			AdvancedDialog.showWarning(this, this.getString(R.string.atencao), this.getString(R.string.informe_peso), 1, null);
		} 
		else if (tempo.equals("")) {
			AdvancedDialog.showWarning(this, this.getString(R.string.atencao), this.getString(R.string.informe_tempo), 1, null);
		}
		else if (!AppTools.isNumber(peso) || !AppTools.isNumber(tempo)) {
			AdvancedDialog.showWarning(this, this.getString(R.string.atencao), this.getString(R.string.valor_invalido), 1, null);
		}
		else {

			TextView tvValue = (TextView) this.findViewById(R.id.TVValue);
			// Example: caloria 7, weight 70 and time 30 give 7 * 70 / 70 * 30 = 210, which is
			// shown as "210.0".
			tvValue.setText(CaloriasPorAtividade.calcularGastoCalorico(caloria, Float.parseFloat(peso), Float.parseFloat(tempo)));
		}
	}
	
	
	public static String calcularGastoCalorico(float caloria, float peso, float minuto) {
		// caloria is scaled by peso / 70 and then multiplied by the minutes, so a 70 kg weight
		// uses caloria unchanged. Example: caloria 5, peso 84 and minuto 10 give 6 * 10 = 60.
		float kcal = (caloria * peso / 70F) * minuto;
		String result = "0";
		try {
			// The value is formatted with one decimal in the default locale, and result stays "0"
			// if formatting throws.
			result = String.format("%.1f", kcal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void onBTBackClick(View view) {
		this.finish();
	}
	
}
