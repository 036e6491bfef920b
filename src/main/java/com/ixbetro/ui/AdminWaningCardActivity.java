package com.ixbetro.ui;

/**
 * The Warning Cards screen. Only opened from here: it shows its title.
 */
public class AdminWaningCardActivity extends SimpleScreenActivity {
}
