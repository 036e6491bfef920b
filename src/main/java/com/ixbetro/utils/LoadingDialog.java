package com.ixbetro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "Please wait..." dialog shown while a server call runs: a spinner and the message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    /** Closes the dialog if it is showing and its screen still has a window. */
    public void dismissDialog(Context context) {
        if (isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dismiss();
        }
    }
}
