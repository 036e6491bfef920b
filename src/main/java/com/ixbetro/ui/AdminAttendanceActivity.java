package com.ixbetro.ui;

/**
 * The Student Attendance screen. Only opened from here: it shows its title.
 */
public class AdminAttendanceActivity extends SimpleScreenActivity {
}
