package com.ixbetro.ui;

/**
 * The Teacher Attendance screen. Only opened from here: it shows its title.
 */
public class TeacherAttendanceActivity extends SimpleScreenActivity {
}
