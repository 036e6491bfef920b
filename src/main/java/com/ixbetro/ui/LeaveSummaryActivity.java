package com.ixbetro.ui;

/**
 * The Leave Summary screen. Only opened from here: it shows its title.
 */
public class LeaveSummaryActivity extends SimpleScreenActivity {
}
