/*
 * Runs a start/pause/stop stopwatch for the activity passed in by the calorie screen and refreshes
 * the calories burned on every tick. The extras "descricao", "peso" and "caloria" must be present,
 * and the last two must parse as floats. timeWhenStopped keeps the paused offset so that resuming
 * continues the count instead of starting again.
 */
package com.pelmerio.nutrihelper;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmerio.util.AdsBuilder;

public class CronometroCalorico extends Activity {
	private ImageView btStartPause;
	private Chronometer chronometer;
	private Boolean started = false;
	private long timeWhenStopped = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cronometro_calorico);
		
		// AdMob
		if(MainActivity.isProVersion(this) == false) {
			new AdsBuilder(this, R.id.LLAdMob, getString(R.string.admob_unit_id)).load();
		}
		
		Bundle bundle = getIntent().getExtras();
		((TextView) this.findViewById(R.id.TVAtividade)).setText(bundle.getString("descricao"));
		final float peso = Float.parseFloat(bundle.getString("peso"));
		final float caloria = Float.parseFloat(bundle.getString("caloria"));
		
		this.btStartPause = (ImageView) this.findViewById(R.id.BTStartPause);
		this.chronometer = (Chronometer) this.findViewById(R.id.Chronometer);
		this.chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer chronometer) {
				// Integer division by 1000 drops partial seconds before the division by 60F.
				// Example: 90,500 ms gives 90 s, which is 1.5 minutes.
				float elapsedMinutes = ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000) / 60F;
				TextView tvValue = (TextView) CronometroCalorico.this.findViewById(R.id.TVValue);
				tvValue.setText(CaloriasPorAtividade.calcularGastoCalorico(caloria, peso, elapsedMinutes));
			}
		});
	}
	
	public void onBTStartPauseClick(View view) {
		if(this.started == false) {
			// timeWhenStopped is zero or negative, so adding it moves the base back by the time
			// already counted. Example: a pause at 40 s stores -40000, and the display resumes at
			// 0:40.
			this.chronometer.setBase(SystemClock.elapsedRealtime() + this.timeWhenStopped);
			this.chronometer.start();
			this.btStartPause.setImageResource(R.drawable.icon_pause);
			this.started = true;
		}
		else {
			// The value is stored as base minus now, which is negative, so that start can add it
			// back directly.
			this.timeWhenStopped = this.chronometer.getBase() - SystemClock.elapsedRealtime();
			this.chronometer.stop();
			this.btStartPause.setImageResource(R.drawable.icon_start);
			this.started = false;
		}
	}
	
	public void onBTStopClick(View view) {
		// Setting the base to now and clearing timeWhenStopped makes the next start count from
		// zero.
		this.chronometer.setBase(SystemClock.elapsedRealtime());
		this.chronometer.stop();
		this.timeWhenStopped = 0;
		this.btStartPause.setImageResource(R.drawable.icon_start);
		this.started = false;
	}
	
}
