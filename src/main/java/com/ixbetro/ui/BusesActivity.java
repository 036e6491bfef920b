package com.ixbetro.ui;

/**
 * The Buses screen. Only opened from here: it shows its title.
 */
public class BusesActivity extends SimpleScreenActivity {
}
