package com.ixbetro.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixbetro.Fragment.StudentListFragment;
import com.ixbetro.R;
import com.ixbetro.utils.SessionUtils;

/**
 * The students of a class, shown by StudentListFragment: the class of the CLASS_ID int extra when
 * given, else the signed-in user's class. Toolbar title "Class Students" with Up.
 */
public class ClassListActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Class Students");

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("IxbeTro.intent.extra.CLASS_ID", classId());
            StudentListFragment fragment = new StudentListFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /** The CLASS_ID int extra, else the session's class id; 0 when neither is known. */
    private int classId() {
        if (getIntent().hasExtra("IxbeTro.intent.extra.CLASS_ID")) {
            return getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", 0);
        }
        String classId = SessionUtils.getClassId(this);
        return TextUtils.isEmpty(classId) ? 0 : Integer.parseInt(classId.trim());
    }
}
