/*
 * Shows the three read-state filters as a single-choice list and reports the chosen status id.
 * LABELS and STATUS_IDS line up by index: onCreateDialog turns currentStatusId into the row to
 * mark, and a tap turns the row index back into a status id, closes the dialog, then calls the
 * listener.
 */
package com.ixbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user pick which notifications to list by read state: All (-1), Unread (0) or
 * Read (1). The current choice is marked; a pick closes the dialog and reports the status id.
 */
public class NotificationFilterDialog extends DialogFragment {
    /**
     * Row i shows LABELS[i] and reports STATUS_IDS[i], so the two arrays must keep the same length
     * and order.
     */
    private static final String[] LABELS = {"All", "Unread", "Read"};
    private static final int[] STATUS_IDS = {-1, 0, 1};

    private final Context context;
    private final int currentStatusId;
    private final OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        void onFilterSelected(int statusId);
    }

    public NotificationFilterDialog(Context context, int currentStatusId, OnFilterSelectedListener listener) {
        this.context = context;
        this.currentStatusId = currentStatusId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays -1 when currentStatusId is none of -1, 0 or 1 (say 5), and then no row is marked.
        int checked = -1;
        for (int i = 0; i < STATUS_IDS.length; i++) {
            if (STATUS_IDS[i] == currentStatusId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("Show notifications")
                .setSingleChoiceItems(LABELS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no listener a tap only closes the dialog; otherwise tapping Read
                        // (which 2) reports 1.
                        if (listener != null) {
                            listener.onFilterSelected(STATUS_IDS[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
