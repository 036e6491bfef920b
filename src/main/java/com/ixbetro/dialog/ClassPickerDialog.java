package com.ixbetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixbetro.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lists the classes with the selected one marked. Tapping a class hands its id and name to the
 * listener and closes the dialog; Cancel hands the position of the marked class (-1 if none).
 */
public class ClassPickerDialog extends DialogFragment {

    public interface ClassPickListener {
        void onClassCancel(int position);

        void onClassPicked(int classID, String className);
    }

    private final Context context;
    private final ArrayList<ClassInfo> classes;
    private final int selectedClassId;
    private final ClassPickListener listener;
    private int checkedPosition = -1;

    /** from names the calling screen ("TimeTable"); every caller gets the same list. */
    public ClassPickerDialog(Context context, ArrayList<ClassInfo> classes, int selectedClassId, String from, ClassPickListener listener) {
        this.context = context;
        this.classes = classes;
        this.selectedClassId = selectedClassId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            names[i] = classes.get(i).getClassName();
            if (classes.get(i).getClassId() == selectedClassId) {
                checkedPosition = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("Select Class")
                .setSingleChoiceItems(names, checkedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClassPicked(classes.get(which).getClassId(), classes.get(which).getClassName());
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    /** The Cancel button and Back both end here. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onClassCancel(checkedPosition);
    }
}
