package com.ixbetro.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ixbetro.Fragment.StudentListFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;

/**
 * The students of a class, shown by StudentListFragment: the class of the CLASS_ID int extra when
 * given, else the signed-in user's class. Toolbar title "Class Students" with Up.
 */
public class ClassListActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_class_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle("Class Students");

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("IxbeTro.intent.extra.CLASS_ID", classId());
            StudentListFragment fragment = new StudentListFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.studentListFrame, fragment)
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
