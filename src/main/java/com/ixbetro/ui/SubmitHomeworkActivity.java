package com.ixbetro.ui;

/**
 * The Submit Homework screen. Only opened from here: it shows its title.
 */
public class SubmitHomeworkActivity extends SimpleScreenActivity {
}
