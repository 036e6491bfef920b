package com.ixbetro.ui;

/**
 * The Search Student screen. Only opened from here: it shows its title.
 */
public class SearchStudentActivity extends SimpleScreenActivity {
}
