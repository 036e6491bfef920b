package com.ixbetro.ui;

/**
 * The Today Summary screen. Only opened from here: it shows its title.
 */
public class TodaySummaryActivity extends SimpleScreenActivity {
}
