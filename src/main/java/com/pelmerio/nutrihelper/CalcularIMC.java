package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmerio.app.AdvancedDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AdsBuilder;
import com.pelmerio.util.AppTools;
import com.pelmerio.util.Formatter;

import java.util.Date;

/**
 * Activity responsável pelo cálculo do índice de massa corporal (IMC).
 */
public class CalcularIMC extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calcular_imc);

        if (!MainActivity.isProVersion(this)) {
            new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
        }
    }

    /**
     * Calcula o IMC com base no peso e na altura passada por parâmetro.
     *
     * @param peso Peso do usuário.
     * @param altura Altura do usuário.
     *
     * @return Retorna o índice de massa corpórea calculado.
     */
    public float calculateIMC(float peso, float altura) {
        // Calcula o IMC com base no peso e altura passados por parâmetro.
        float fIMC = peso / (float)Math.pow(altura, 2);
        // Converte o IMC em dois dígitos.
        return (float)Math.round(fIMC * 100) / 100;
    }

    /**
     * Evento para o botão de calcular.
     *
     * @param view objeto base da view no projeto.
     */
    public void onBTCalculateClick(View view) {
        // Esconde o teclado.
        AppTools.hideKeyboard(this);

        // Número com dois dígitos.
        float fIMC = 0;
        // Mensagem e cor do IMC.
        String sMessage = "";
        // Used when no imc band matches the value, which makes the texts white.
        String sIMCColor = "FFFFFF";

        // Obtém o peso e a altura que o usuário informou no aplicativo.
        String sPeso = ((EditText)findViewById(R.id.ETPeso)).getText().toString().trim();
        String sAltura = ((EditText)findViewById(R.id.ETAltura)).getText().toString().trim();

        // An empty field asks for its value; text that is not a number, or a height of 0, is
        // refused.
        if (sPeso.equals("")) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_peso), 1, null);
        } else if (sAltura.equals("")) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_altura), 1, null);
        } else if (!AppTools.isNumber(sPeso) || !AppTools.isNumber(sAltura) || Float.parseFloat(sAltura) == 0) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.valor_invalido), 1, null);
        } else {

            // Height is in metres: 70 kg and 1.75 give 70 / 3.0625 = 22.857, which calculateIMC
            // rounds to 22.86.
            float fAltura = Float.parseFloat(sAltura);

            // Calcula o IMC com base no peso e altura passados por parâmetro.
            fIMC = calculateIMC(Float.parseFloat(sPeso), fAltura);

            SQLiteDatabase db = new SQLiteHelper(this).getReadableDatabase();

            // Faz a consulta para retornar a mensagem e cor da faixa de IMC correspondente.
            String sIMC = Float.toString(fIMC);

            // Finds the band whose valor_inicial to valor_final range contains the value, both
            // ends inclusive. Only the first matching row is used.
            Cursor cursor = db.rawQuery("select imc_id, mensagem, cor from imc where ? >= valor_inicial and ? <= valor_final", new String[]{ sIMC, sIMC });

            // Define a mensagem e a cor (na qual ficará os textos) de acordo com a faixa do IMC.
            if (cursor.moveToFirst()) {
                sMessage = cursor.getString(cursor.getColumnIndex("mensagem"));
                sIMCColor = cursor.getString(cursor.getColumnIndex("cor"));

                // History is written only when a band was found. peso and altura are stored as the
                // entered text, and datahora in milliseconds since the epoch.
                ContentValues values = new ContentValues();

                values.put("imc_id", cursor.getString(cursor.getColumnIndex("imc_id")));
                values.put("datahora", new Date().getTime());
                values.put("valor", fIMC);
                values.put("peso", sPeso);
                values.put("altura", sAltura);

                db.insert("imc_historico", null, values);
            }

            cursor.close();
            db.close();

            TextView tvIMCValue = (TextView)findViewById(R.id.TVIMCValue);

            // Obtém o valor corrigido do IMC.
            String sIMCValue = Formatter.formatNumber(Float.toString(fIMC));

            // Define os valores no aplicativo.
            tvIMCValue.setText(sIMCValue);
            // cor must be a hex colour without the leading "#", or parseColor throws
            // IllegalArgumentException.
            tvIMCValue.setTextColor(Color.parseColor("#" + sIMCColor));

            TextView tvMessage = (TextView)findViewById(R.id.TVMessage);
            tvMessage.setText(sMessage);
            tvMessage.setTextColor(Color.parseColor("#" + sIMCColor));

            // Calcula o peso ideal com base na altura informada pelo usuário.
            int peso_ideal_min = Math.round(18.5f * (float)Math.pow(fAltura, 2));
            // Ideal weight spans IMC 18.5 to 25 for the given height. 1.75 m gives 56.66, rounded
            // to 57 kg, and 76.56, rounded to 77 kg.
            int peso_ideal_max = Math.round(25 * (float)Math.pow(fAltura, 2));

            TextView tvPesoIdeal = (TextView)findViewById(R.id.TVPesoIdeal);

            // The string resource takes two arguments, minimum then maximum, each wrapped in bold
            // tags for Html.fromHtml.
            tvPesoIdeal.setText(Html.fromHtml(String.format(getString(R.string.seu_peso_ideal_esta_entre), "<b>"+ peso_ideal_min +"kg</b>", "<b>"+ peso_ideal_max +"kg</b>")));
            tvPesoIdeal.setVisibility(View.VISIBLE);
        }
    }

    public void onBTBackClick(View view) {
        finish();
    }
}
