package com.ixbetro.ui;

/**
 * The Teacher Profile screen. Only opened from here: it shows its title.
 */
public class TeacherProfileActivity extends SimpleScreenActivity {
}
