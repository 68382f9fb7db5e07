package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Activity responsável pela tela que exibe detalhadamente um alimento.
 */
public class AlimentoDetalhes extends Activity {

	// Formatador para números decimais.
	private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
		
	/**
	 * Set from the "alimento_id" extra and passed to AppTools.loadSpinnerMedidas to fill this
	 * food's measures.
	 */
	private String alimentoID = null;
	private Spinner sMedidas = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimento_detalhes);
				
		// Obtém o ID do alimento que foi selecionado.
		alimentoID = getIntent().getStringExtra("alimento_id");
		
		// Define o texto da view de título com o nome do alimento selecionado.
		TextView tvTitle = (TextView)findViewById(R.id.TVTitle);
		// The "nome" and "alimento_id" extras are put by Alimentos when a list item is clicked.
		tvTitle.setText(getIntent().getStringExtra("nome"));
		
		// Obtém o spinner relacionado às medidas.
		sMedidas = (Spinner)findViewById(R.id.SMedidas);
		
		// Carrega todos os itens no spinner de acordo 
		// com as medidas relacionadas a este alimento.
		AppTools.loadSpinnerMedidas(sMedidas, alimentoID);
		
		// Calcula a porção do que o usuário digitou na caixa de texto quantidade.
		calculate();
	
	} // onCreate()
	
	/**
	 * Obtém a quantidade digitada pelo usuário.
	 * 
	 * @return	Retorna a quantidade do alimento que o usuário forneceu.
	 */
	private float getQuantidade() {
		
		// Empty or unparsable text resets the field to "1" and returns 1. Zero or negative numbers
		// parse and are returned unchanged.
		float quantidade = 0;
		
		EditText etQuantidade = (EditText)findViewById(R.id.ETQuantidade);
		
		try {
			quantidade = Float.parseFloat(etQuantidade.getText().toString());
		} catch(Exception exception) { 
			// Se ocorrer uma exceção enquanto o usuário tentará recuperar a quantidade
			// digitada na caixa de texto, então esse então caso define uma nova
			// quantidade (1) para ele poder continuar utilizando o aplicativo.
			etQuantidade.setText("1");
			quantidade = 1; 
		}
		
		return quantidade;
		
	} // getQuantidade()
	
	/**
	 * Calcula a porção definida pelo usuário com base no alimento e nos nutrientes correspondentes a ele.
	 */
	@SuppressWarnings("unchecked")
	public void calculate() {
		
		// Rebuilds the nutrient rows from scratch on every call, using the quantity in the text
		// field and the measure selected in the spinner.
		float quantidade = getQuantidade();
		
		// Recupera a medida selecionada.
		HashMap<String, String> map = (HashMap<String, String>)sMedidas.getSelectedItem();	
		
		SQLiteDatabase db = SQLiteHelper.getDatabase(this);
		
		// Efetua a consulta para recuperar o nome, valor nutricional diário e a unidade de medida 
		// de todos os nutrientes relacionados a este alimento através da medida selecionada.
		String sql = 
			"select n.nome, ain.valor, ain.valor_diario, ain.unidade_medida "+
			"from alimento_informacao_nutricional as ain "+ 
			"inner join nutrientes as n using(nutriente_id) "+
			"where ain.alimento_medida_id = ?"+ 
			"order by n.nutriente_id";
		
		// The spinner items must be maps holding "alimento_medida_id". With no measure selected,
		// map is null and this call throws.
		Cursor cursor = db.rawQuery(sql, new String[] { 
				map.get("alimento_medida_id") 
		});
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llNutrientes = (LinearLayout)findViewById(R.id.LLNutrientes);
		// Clears the rows of the previous call so pressing calculate again does not duplicate
		// them.
		llNutrientes.removeAllViews();
		
		// Faz um loop em cada nutriente para calcular (baseado na medida) 
		// o teor de cada um deles e atualizar a interface gráfica.
		while(cursor.moveToNext()) {
			
			View view = inflater.inflate(R.layout.simple_list_item_2, null);
			
			// The stored value is divided by 100 and scaled by the quantity. A value of 250 with
			// quantity 2 shows 5.
			float valor = (cursor.getFloat(cursor.getColumnIndex("valor")) / 100) * quantidade;
			// Same scaling for the daily percentage: 12 with quantity 3 gives 0.36, shown as "0.36
			// %" by the "#.##" pattern, with the default locale's decimal separator.
			String valorDiario = decimalFormat.format((cursor.getFloat(cursor.getColumnIndex("valor_diario")) / 100) * quantidade);
			String unidadeMedida = cursor.getString(cursor.getColumnIndex("unidade_medida"));
			String nome = cursor.getString(cursor.getColumnIndex("nome"));
			
			((TextView)view.findViewById(R.id.TVText)).setText(nome);
			((TextView)view.findViewById(R.id.TVValue1)).setText(decimalFormat.format(valor) +" "+ unidadeMedida);
			((TextView)view.findViewById(R.id.TVValue2)).setText(valorDiario +" %");
			
			llNutrientes.addView(view);
		
		} // while(cursor.moveToNext())
		
		// All rows have been copied into views by now, so the database is no longer read.
		cursor.close();
		db.close();
		
	} // calculate()
	
	/**
	 * Evento quando o usuário clica no botão de calcular a porção do alimento.
	 * 
	 * @param view	Objeto base da VIEW no projeto.
	 */
	public void onBTCalculateClick(View view) {
		calculate();
	} // onBTCalculateClick()
	
	/**
	 * Evento que é chamado quando o usuário clica no botão para voltar à tela anterior.
	 * 
	 * @param view	Objeto base da VIEW no projeto.
	 */
	public void onBTBackClick(View view) {
		finish();
	} // onBTBackClick()
	
} // AlimentoDetalhes
