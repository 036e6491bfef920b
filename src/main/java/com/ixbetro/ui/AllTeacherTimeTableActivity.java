package com.ixbetro.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixbetro.Fragment.AllTeacherTimeTableFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * Host of AllTeacherTimeTableFragment: a toolbar with Up and a container holding the fragment,
 * which gets this screen's intent extras as its arguments. The fragment writes the class it
 * shows into selectedClassId and the class name into this screen's title.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {

    /** The class whose timetable is shown: the CLASS_ID extra, then the class picked. */
    public static int selectedClassId;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_all_teacher_timetable_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle("Time Table");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedClassId = extras.getInt(AppUtils.EXTRA_CLASS_ID);
        }

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AllTeacherTimeTableFragment fragment = new AllTeacherTimeTableFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, AllTeacherTimeTableFragment.tag)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other items (the fragment's info item) go on to the fragment.
        return super.onOptionsItemSelected(item);
    }
}
