package com.ixbetro.Fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of this screen that is only opened from here, with its arguments.
 */
public class StudentAttendanceCalendarFargment extends Fragment {
    public static String TAG = "StudentAttendanceCalendarFargment";
}
