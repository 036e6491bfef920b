package com.ixbetro.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixbetro.Fragment.HomeworkNoticeFragment;
import com.ixbetro.R;

/**
 * A parent's or student's homework or notices: a toolbar with Up and a title from
 * "extra_activity_from" ("Homework", "Notice" or "Announcements"), above a HomeworkNoticeFragment
 * that gets the report type (as its CALL_FROM), the student id and the same "extra_activity_from".
 */
public class ParentHomeworkNoticeActivity extends SimpleScreenActivity {
    private static final String EXTRA_ACTIVITY_FROM = "extra_activity_from";
    private static final String EXTRA_REPORT_TYPE = "IxbeTro.intent.extra.REPORT_TYPE";
    private static final String EXTRA_CALL_FROM = "IxbeTro.intent.extra.CALL_FROM";
    private static final String EXTRA_STUDENT_ID = "IxbeTro.intent.extra.STUDENT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String activityFrom = extras.getString(EXTRA_ACTIVITY_FROM, "Homework");

        getSupportActionBar().setTitle(titleFor(activityFrom));

        // The fragment is added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_CALL_FROM, extras.getString(EXTRA_REPORT_TYPE, "ALL"));
            arguments.putInt(EXTRA_STUDENT_ID, extras.getInt(EXTRA_STUDENT_ID));
            arguments.putString(EXTRA_ACTIVITY_FROM, activityFrom);
            Fragment fragment = new HomeworkNoticeFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /** "Homework" for works, "Announcements" for announcements, "Notices" for other notices. */
    private static String titleFor(String activityFrom) {
        if ("Homework".equalsIgnoreCase(activityFrom)) {
            return "Homework";
        }
        if ("Announcements".equalsIgnoreCase(activityFrom)) {
            return "Announcements";
        }
        return "Notices";
    }
}
