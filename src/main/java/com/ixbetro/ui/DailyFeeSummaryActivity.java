package com.ixbetro.ui;

/**
 * The Daily Fee Summary screen. Only opened from here: it shows its title.
 */
public class DailyFeeSummaryActivity extends SimpleScreenActivity {
}
