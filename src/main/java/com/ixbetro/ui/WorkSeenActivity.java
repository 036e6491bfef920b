package com.ixbetro.ui;

/**
 * The Work Seen screen. Only opened from here: it shows its title.
 */
public class WorkSeenActivity extends SimpleScreenActivity {
}
