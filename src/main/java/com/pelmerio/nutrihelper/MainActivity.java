/*
 * The home screen runs the database check, shows ads unless the app is the pro package, and opens
 * one feature screen per button handler. isProVersion is static, so the calorie and stopwatch
 * screens call it to decide whether to load ads.
 */
package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.pelmerio.app.AboutDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AdsBuilder;

public class MainActivity extends Activity {	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
        
        SQLiteHelper sqlHelper = new SQLiteHelper(this);
        // The check runs on the home screen before the user can open the screens that read the
        // database through SQLiteHelper.getDatabase.
        sqlHelper.checkDatabase();
        
        // AdMob
		if(isProVersion(this) == false) {
			new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
		}
    }
    
    
    /**
     * The method compares the app's own package name with the pro_package string resource. If the
     * package lookup throws NameNotFoundException, it returns false, so ads are shown.
     */
    public static Boolean isProVersion(Context context) {
    	Boolean pro = false;
		try {
			String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			pro = packageName.equals(context.getString(R.string.pro_package));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pro;
	}
   
    public void onBTListaAlimentosClick(View view) {    	
    	this.startActivity(new Intent(this, Alimentos.class));
    }
    
    public void onBTCalcularIMCClick(View view) {    	    	
    	this.startActivity(new Intent(this, CalcularIMC.class));
    }
    
    public void onBTCaloriasConsumidasClick(View view) {    	    	    	
    	this.startActivity(new Intent(this, AlimentosConsumidos.class));
    }
    
    public void onBTCaloriasPorAtividadeClick(View view) {
    	this.startActivity(new Intent(this, CaloriasPorAtividade.class));
    }
    
    public void onBTCaloriasDiariasClick(View view) {
    	this.startActivity(new Intent(this, CaloriasDiarias.class));
    }
    
    public void onBTAboutClick(View view) {
    	// The about dialog opens over this screen and does not start a new activity.
    	AboutDialog.show(this);
    }
    
}
