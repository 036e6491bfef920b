package com.ixbetro.ui;

/**
 * The Teacher List screen. Only opened from here: it shows its title.
 */
public class TeacherListActivity extends SimpleScreenActivity {
}
