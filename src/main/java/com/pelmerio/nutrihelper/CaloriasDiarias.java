package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmerio.app.AdvancedDialog;
import com.pelmerio.util.AdsBuilder;
import com.pelmerio.util.AppTools;

/**
 * Estimates daily calories to maintain, lose or gain weight from sex, age, height, weight and
 * activity level.
 */
public class CaloriasDiarias extends Activity {

    /**
     * Indexed by the activity spinner position, so the spinner must list four levels in this
     * order. Any other position throws ArrayIndexOutOfBoundsException.
     */
    public static final float[] DAILY_ACTIVITY_FACTORS = new float[]{
            1.4f,
            1.6f,
            1.8f,
            2.0f
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorias_diarias);

        if (!MainActivity.isProVersion(this)) {
            new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
        }
    }

    /**
     * Rounds up to the next step above offset. 2010 with step 50 and offset 0 gives ceil(40.2) =
     * 41, so 2050. Exact multiples stay as they are.
     */
    public static float roundWithIncrement(float num, float step, float offset) {
        return (float) (Math.ceil((num-offset)/step) * step + offset);
    }

    /**
     * height is in metres and turned into centimetres. gender is the constant from the selected
     * radio button's tag, added as is. The activity multiplier is (16 * factor + 7.6) / 24: factor
     * 1.4 gives 1.25, and 2.0 gives 1.65.
     */
    private void calculateDailyCalories(int gender, float height, float weight, int age, float dailyActivityFactor) {

        // Calcula a taxa metabólica basal.
        float basicCalorieTurnover = 10*weight + 6.25f*(height*100) - 5*age + gender;
        // Grau de atividade diária.
        float dailyActivity = (16 * dailyActivityFactor + 7.6f) / 24;
        // Calorias diárias.
        float dailyCalorieTurnover = dailyActivity * basicCalorieTurnover;
        // Arredonda as calorias diárias para números múltiplos de 50.
        dailyCalorieTurnover = roundWithIncrement(dailyCalorieTurnover, 50, 0);
        // Defina 0.5Kg por semana: basicamente, esse é o número médio de calorias
        // que um indivíduo deveria ter para perder ou ganhar peso.
        float weightPerWeek = 0.5f;
        // Define os limites do peso ideal (subtrai de 10% do peso do usuário).
        float weightMinLimit = weight - weight * 0.1f;
        // Define os limites do peso ideal (adiciona de 10% do peso do usuário).
        float weightMaxLimit = weight + weight * 0.1f;
        // Variação no peso real para o minímo.
        float weightMin = weight - weightMinLimit;
        // Variação no peso real para o máximo.
        float weightMax = weight - weightMaxLimit;
        // Calcula a variação diária de calorias para perder peso.
        float minDailyCalorieTurnover = 1000 * weightMin / (weightMin / -weightPerWeek);
        // Calcula a variação diária de calorias para ganhar peso.
        float maxDailyCalorieTurnover = 1000 * weightMax / (weightMax / weightPerWeek);
        // As calorias diárias que o usuário precisa, aliada a taxa diária metabólica basal, 
        // para atingir o peso mínimo/máximo.
        float dailyCalorieTurnoverLooseWeight = dailyCalorieTurnover + minDailyCalorieTurnover;
        // For any non-zero weight the two terms above reduce to -500 and +500. With 70 kg,
        // weightMin = 7 and 1000 * 7 / (7 / -0.5) = -500. A weight of 0 gives 0/0, so NaN.
        float dailyCalorieTurnoverGainWeight = dailyCalorieTurnover + maxDailyCalorieTurnover;
        // Se o consumo de calorias diárias for menor que 1300kcal, então define esse valor para não afetar a saúde.
        if (dailyCalorieTurnoverLooseWeight < 1300) {
            // The floor applies only to the lose-weight figure. Maintain and gain have none.
            dailyCalorieTurnoverLooseWeight = 1300;
        }
        // Each figure is shown as a range of 100 kcal either side. All three are multiples of 50
        // here, so the int casts drop nothing.
        int min1 = (int)(dailyCalorieTurnover - 100); // Subtrai -100kcal.
        int max1 = (int)(dailyCalorieTurnover + 100); // Soma +100kcal.
        int min2 = (int)(dailyCalorieTurnoverLooseWeight - 100); // Subtrai -100kcal.
        int max2 = (int)(dailyCalorieTurnoverLooseWeight + 100); // Soma +100kcal.
        int min3 = (int)(dailyCalorieTurnoverGainWeight - 100); // Subtrai -100kcal.
        int max3 = (int)(dailyCalorieTurnoverGainWeight + 100); // Soma +100kcal.
        String ate = getString(R.string.ate);
        // Peso estável.
        TextView tvDailyCalorieTurnover = (TextView)findViewById(R.id.TVMaintainWeight);
        tvDailyCalorieTurnover.setText(min1 +" "+ ate +" "+ max1);
        // Perde/Emagrece peso.
        TextView tvDailyCalorieTurnoverLooseWeight = (TextView)findViewById(R.id.TVLooseWeight);
        tvDailyCalorieTurnoverLooseWeight.setText(min2 +" "+ ate +" "+ max2);
        // Engorda/Ganha peso.
        TextView tvDailyCalorieTurnoverGainWeight = (TextView)findViewById(R.id.TVGainWeight);
        tvDailyCalorieTurnoverGainWeight.setText(min3 +" "+ ate +" "+ max3);
    }

    /**
     * Evento para o botão de calcular, que calcula as calorias diárias.
     * @param view Objeto base da view no projeto.
     */
    public void onBTCalculateClick(View view) {
        // getCheckedRadioButtonId returns -1 when no sex is chosen, which the first check catches.
        int btID = ((RadioGroup)findViewById(R.id.RGGenero)).getCheckedRadioButtonId();
        String sAltura = ((EditText)findViewById(R.id.ETAltura)).getText().toString();
        String sPeso = ((EditText)findViewById(R.id.ETPeso)).getText().toString();
        String sIdade = ((EditText)findViewById(R.id.ETIdade)).getText().toString();
        int dailyActivityLevel = ((Spinner)findViewById(R.id.SNivelAtividadeDiaria)).getSelectedItemPosition();
        if (btID == -1) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_genero), 1, null);
        } else if (sIdade.equals("")) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_idade), 1, null);
        } else if (sAltura.equals("")) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_altura), 1, null);
        } else if (sPeso.equals("")) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.informe_peso), 1, null);
        } else if (!AppTools.isNumber(sAltura) || !AppTools.isNumber(sPeso)) {
            AdvancedDialog.showWarning(this, getString(R.string.atencao), getString(R.string.valor_invalido), 1, null);
        } else {
            // The radio button's tag must hold an integer, and age must be a whole number, or
            // parseInt throws.
            int gender = Integer.parseInt(findViewById(btID).getTag().toString()); // Valor definido no tag do gênero selecionado.
            float height = Float.parseFloat(sAltura); // Altura em metros.
            float weight = Float.parseFloat(sPeso); // Peso.
            int age = Integer.parseInt(sIdade); // Idade em anos.
            float dailyActivityFactor = DAILY_ACTIVITY_FACTORS[dailyActivityLevel]; // Fator do nível de atividade diária selecionado.
            calculateDailyCalories(gender, height, weight, age, dailyActivityFactor);
        }
    }

    /**
     * Evento para o botão de voltar à tela anterior.
     * @param view Objeto base da view no projeto.
     */
    public void onBTBackClick(View view) {
        finish();
    }
}
