package com.ixbetro.ui;

/**
 * The Homework screen. Only opened from here: it shows its title.
 */
public class HomeworkTabActivity extends SimpleScreenActivity {
}
