package com.ixbetro.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks how to sort a class list: by roll number (mode 1) or by name (mode 2). The current mode is
 * ticked; a pick closes the dialog and hands "RollNo" or "Name" to the listener.
 */
public class SortStudentDialog extends DialogFragment {

    public interface OnSortListener {
        void onSort(String key);
    }

    private static final String[] LABELS = {"Roll No", "Name"};
    private static final String[] KEYS = {"RollNo", "Name"};

    private final int mode;
    private final OnSortListener listener;

    public SortStudentDialog(int mode, OnSortListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Sort by")
                .setSingleChoiceItems(LABELS, mode - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        listener.onSort(KEYS[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
