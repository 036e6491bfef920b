package com.ixbetro.ui;

/**
 * The Attendance screen. Only opened from here: it shows its title.
 */
public class AttendanceActivity extends SimpleScreenActivity {
}
