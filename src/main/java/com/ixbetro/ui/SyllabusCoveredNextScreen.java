package com.ixbetro.ui;

/**
 * The Syllabus Covered screen. Only opened from here: it shows its title.
 */
public class SyllabusCoveredNextScreen extends SimpleScreenActivity {
}
