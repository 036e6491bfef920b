package com.ixbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * The actions of one period of a teacher's timetable: one line per option; choosing option n of
 * the list (counted from 1) hands n to the listener and closes the dialog.
 */
public class TeacherTimetableDialog extends DialogFragment {

    public interface OptionSelectListener {
        void onOptionSelected(int position);
    }

    private final Context context;
    private final ArrayList<String> options;
    private final OptionSelectListener listener;

    public TeacherTimetableDialog(Context context, ArrayList<String> options, OptionSelectListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(context)
                .setTitle("Select")
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionSelected(which + 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
