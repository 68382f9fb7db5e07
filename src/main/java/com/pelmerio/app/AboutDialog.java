/*
 * Shows the app's name, version and developer credit lines as the content view of an
 * AdvancedDialog, reading every line from string resources.
 */
package com.pelmerio.app;

import android.app.Activity;
import android.widget.TextView;

import com.pelmerio.nutrihelper.R;

/**
 * About box: the app's name and version and who developed it.
 */
public class AboutDialog {

    public static void show(Activity activity) {
        TextView tvAbout = new TextView(activity);
        tvAbout.setText(activity.getString(R.string.app_name) + " " + activity.getString(R.string.app_version) + "\n\n"
                + activity.getString(R.string.developed_by) + "\n" + activity.getString(R.string.dev_name) + "\n"
                + activity.getString(R.string.dev_email) + "\n" + activity.getString(R.string.dev_site));

        // With a null listener OK only closes the dialog. The unset negative button keeps text 0
        // and is hidden.
        new AdvancedDialog.Builder(activity)
                .setTitle(activity.getString(R.string.sobre))
                .setPositiveButton(R.string.ok, null)
                .setContentView(tvAbout)
                .create()
                .show();
    }
}
