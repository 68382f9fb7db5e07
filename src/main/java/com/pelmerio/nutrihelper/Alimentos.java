package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AdsBuilder;
import com.pelmerio.widget.ListViewHelper;
import com.pelmerio.widget.SearchableAdapter;

import java.util.HashMap;

/**
 * Activity responsável pela listagem de alimentos.
 */
public class Alimentos extends Activity {

	private ListView listView = null;
	private EditText etKeyword = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimentos);
		
		// Carrega o anúncio.
		if (!MainActivity.isProVersion(this)) {
			// Ads are requested only when MainActivity.isProVersion is false.
			new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
		}
		
		listView = (ListView)findViewById(R.id.ListView);
		listView.setFastScrollEnabled(true);
		
		/*
		 * Este evento é chamado toda vez que o usuário clica em qualquer item da lista.
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recupera o item que foi clicado para abrir a tela de detalhes.
				HashMap<String, String> map = (HashMap<String, String>)parent.getItemAtPosition(position);
				// "nome" and "alimento_id" are columns selected in load(). Renaming them there
				// breaks this hand-off to AlimentoDetalhes.
				Intent intent = new Intent(view.getContext(), AlimentoDetalhes.class);
				// Passa os ID's e nome do alimento através do objeto Intent 
				// para que estas informações sejam recuperadas na tela de detalhes do alimento.
				intent.putExtra("nome", map.get("nome"));
				intent.putExtra("alimento_id", map.get("alimento_id"));
				startActivityForResult(intent, 0);
			}	
		});
		
		etKeyword = (EditText)findViewById(R.id.ETKeyword);
		
		/*
		 * Evento chamado toda vez que o texto digitado na caixa de pesquisa é alterado.
		 */
		etKeyword.addTextChangedListener(new TextWatcher() {
			
			/*
			 * Método chamado quando o texto da caixa de pesquisa é alterado.
			 */
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Assumes the adapter set by ListViewHelper is a SearchableAdapter. Filtering runs
				// on every keystroke against "nome_normalizado", so load() must keep that column
				// in its select.
				SearchableAdapter adapter = (SearchableAdapter)listView.getAdapter();
				
				// Método responsável por filtrar os alimentos de acordo com o texto pesquisado.
				adapter.getFilter()
					.setFilterType(SearchableAdapter.FILTER_CONTAINS_NORMALIZED)
					.filter(s.toString(), "nome_normalizado");
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}		

		});
		
		// Attaches the adapter that the text watcher casts, so it exists before the user can type.
		load();
		
	} // onCreate()
	
	/**
	 * Carrega a lista de alimentos.
	 */
	private void load() {
		
		// With where empty the query lists every food. Any condition put here needs its own
		// leading "where".
		String where = "";
		
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
		
		// Define o banco de dados que será utilizado pela classe de tratamento de listview.
		ListViewHelper.setDatabase(SQLiteHelper.getDatabase(this));
		
		// Vincula o DataAdapter à ListView.
		ListViewHelper lvh = new ListViewHelper(listView, R.layout.simple_list_item_1,
				new String[] { "nome" }, 
				new int[] { R.id.TVTitle });
		
		// Faz a consulta no banco de dados ordenada pelo nome do alimento.
		lvh.loadFromDatabase("select alimento_id, nome, nome_normalizado from alimento "+ where +" order by nome");
	
	} // load()
		
	/**
	 * Evento que é chamado quando o usuário clica no botão para voltar à tela anterior.
	 * 
	 * @param view	Objeto base da VIEW no projeto.
	 */
	public void onBTBackClick(View view) {
		finish();
	} // onBTBackClick()
	
} // Alimentos
