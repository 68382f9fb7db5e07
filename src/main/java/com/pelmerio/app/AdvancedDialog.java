/*
 * Wraps a Dialog on layout advanced_dialog that is built only through Builder. The setters store
 * the title, icon, message, content view and button texts with their listeners. create() builds
 * the dialog, copies these into its views and wires both buttons through setButton. showWarning is
 * a shortcut that fills a Builder with the warning icon and an OK button. create() returns the
 * dialog unshown, so the caller must call show().
 */
package com.pelmerio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.nutrihelper.R;

/**
 * The app's dialog on layout advanced_dialog: a header with icon and title, a message or a content
 * view, and a positive and a negative button. A pressed button closes the dialog and then calls its listener.
 */
public class AdvancedDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create(). The no-title feature has to be
     * requested before setContentView, and the layout must be in place before create() looks up
     * its views.
     */
    private AdvancedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advanced_dialog);
    }

    /**
     * Shows a warning with an OK button that closes it. Every caller passes 1 as type.
     */
    public static void showWarning(Context context, String title, String message, int type, DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        // Builder has no setters for icon and message, so the fields are set directly; the outer
        // class can reach the nested class's private fields.
        builder.icon = R.drawable.icon_dg_warning;
        builder.message = message;
        builder.setTitle(title);
        builder.setPositiveButton(R.string.ok, listener);
        builder.create().show();
    }

    /**
     * A text resource of 0 means the button was never set, so it is hidden and gets no click
     * handler. Otherwise a click dismisses first and then passes BUTTON_POSITIVE or
     * BUTTON_NEGATIVE to the listener, if there is one.
     */
    private void setButton(int buttonID, final int which, int textRes, final DialogInterface.OnClickListener listener) {
        Button button = (Button) findViewById(buttonID);
        if (textRes == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(AdvancedDialog.this, which);
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private String title = null;
        private int icon = 0;
        private String message = null;
        private View contentView = null;
        private int positiveText = 0, negativeText = 0;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = textRes;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = textRes;
            this.negativeListener = listener;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public AdvancedDialog create() {
            AdvancedDialog dialog = new AdvancedDialog(context);

            ImageView ivIcon = (ImageView) dialog.findViewById(R.id.IVIcon);
            // Icon 0, the default, hides the image so the title stands alone in the header.
            if (icon != 0) {
                ivIcon.setImageResource(icon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            ((TextView) dialog.findViewById(R.id.TVTitle)).setText(title);

            TextView tvMessage = (TextView) dialog.findViewById(R.id.TVMessage);
            tvMessage.setText(message);
            // A content view takes the message TextView's place in LLContent, so a message and a
            // content view are never shown together. The content view fills the width and wraps
            // its height.
            if (contentView != null) {
                LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.LLContent);
                llContent.removeView(tvMessage);
                llContent.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setButton(R.id.BTPositive, DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(R.id.BTNegative, DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
