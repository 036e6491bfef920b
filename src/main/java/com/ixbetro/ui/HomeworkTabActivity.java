package com.ixbetro.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.R;

/**
 * A teacher class's works: a toolbar with Up and the title "Homework - <class>", above a
 * PreviousHomeworkFragment that gets this screen's extras (TEACHER_CLASS_ID, CLASS_NAME,
 * TEACHER_ID) as its arguments.
 */
public class HomeworkTabActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        getSupportActionBar().setTitle("Homework - " + extras.getString("IxbeTro.intent.extra.CLASS_NAME"));

        // The fragment is added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            Fragment fragment = new PreviousHomeworkFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
}
