package com.ixbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The actions of one period of a class's timetable: 1 Syllabus, 2 Homework, 3 Notice, 4 Gallery,
 * 5 Diary, 6 Attendance, 7 Warning Card, 8 Appreciation Card, 9 Leave, 10 Performance. Choosing
 * one hands its number to the listener and closes the dialog; the title says whether the
 * period's teacher is the class teacher.
 */
public class ClassTimetableDialog extends DialogFragment {

    public interface ClassOptionListener {
        void onOptionClick(int position);
    }

    private static final String[] OPTIONS = {"Syllabus", "Homework", "Notice", "Gallery", "Diary",
            "Attendance", "Warning Card", "Appreciation Card", "Leave", "Performance"};

    private final Context context;
    private final boolean isClassTeacher;
    private final ClassOptionListener listener;

    public ClassTimetableDialog(Context context, boolean isClassTeacher, ClassOptionListener listener) {
        this.context = context;
        this.isClassTeacher = isClassTeacher;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(context)
                .setTitle(isClassTeacher ? "Class Teacher" : "Subject Teacher")
                .setItems(OPTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionClick(which + 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
