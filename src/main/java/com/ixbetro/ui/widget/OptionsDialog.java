/*
 * Builds an alert dialog whose content is a vertical list with one text row per option, made anew
 * each time the dialog is created, plus an OK button that closes it. The context and the options
 * list passed to the constructor are kept and only read later, in onCreateDialog.
 */
package com.ixbetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixbetro.model.MenuOption;
import com.ixbetro.utils.AppUtils;

import java.util.ArrayList;

/**
 * A legend: one line per option with its icon, its title and, where given, its colour.
 */
public class OptionsDialog extends DialogFragment {
    private final Context context;
    private final ArrayList<MenuOption> options;

    public OptionsDialog(Context context, ArrayList<MenuOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(48, 24, 48, 0);
        for (MenuOption option : options) {
            TextView row = new TextView(context);
            row.setText(option.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 16, 0, 16);
            row.setCompoundDrawablePadding(24);
            // The icon sits left of the title at its own size, 24 px from the text.
            row.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(context, option.getIconRes()), null, null, null);
            // The colour is applied only when hex text is given; Color.parseColor throws
            // IllegalArgumentException on text it cannot read, which would stop the dialog from
            // being built.
            if (!TextUtils.isEmpty(option.getColorHex())) {
                row.setTextColor(Color.parseColor(option.getColorHex()));
            }
            list.addView(row);
        }
        return new AlertDialog.Builder(context).setView(list).setPositiveButton(android.R.string.ok, null).create();
    }
}
