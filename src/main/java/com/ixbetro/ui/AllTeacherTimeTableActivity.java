package com.ixbetro.ui;

import android.os.Bundle;

import com.ixbetro.Fragment.AllTeacherTimeTableFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

/**
 * Host of AllTeacherTimeTableFragment: a toolbar with Up and a container holding the fragment,
 * which gets this screen's intent extras as its arguments. The fragment writes the class it
 * shows into selectedClassId and the class name into this screen's title.
 */
public class AllTeacherTimeTableActivity extends SimpleScreenActivity {

    /** The class whose timetable is shown: the CLASS_ID extra, then the class picked. */
    public static int selectedClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
}
