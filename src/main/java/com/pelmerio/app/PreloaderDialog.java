package com.pelmerio.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmerio.nutrihelper.R;

/**
 * Progress dialog on layout preloader_dialog: a title, a bar, a counter text and the percent done.
 */
public class PreloaderDialog {
    private Dialog dialog;

    public PreloaderDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preloader_dialog);
        dialog.setCancelable(false);
    }

    public void setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.TVTitle)).setText(title);
    }

    /**
     * A total of 0 counts as done. A stream's total is only an estimate, so the percent stops at 100.
     */
    public void setProgress(long done, long total) {
        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 100;
        ((ProgressBar) dialog.findViewById(R.id.ProgressBar)).setProgress(percent);
        ((TextView) dialog.findViewById(R.id.TVPercent)).setText(percent + "%");
    }

    public void setCounter(String counter) {
        ((TextView) dialog.findViewById(R.id.TVCounter)).setText(counter);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
