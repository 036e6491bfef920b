package com.ixbetro.ui;

/**
 * The Student Profile screen. Only opened from here: it shows its title.
 */
public class StudentProfileActivity extends SimpleScreenActivity {
}
