package com.ixbetro.ui;

/**
 * The Driver List screen. Only opened from here: it shows its title.
 */
public class DriverListActivity extends SimpleScreenActivity {
}
