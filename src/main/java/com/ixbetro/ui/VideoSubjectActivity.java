package com.ixbetro.ui;

/**
 * The Subjects screen. Only opened from here: it shows its title.
 */
public class VideoSubjectActivity extends SimpleScreenActivity {
}
