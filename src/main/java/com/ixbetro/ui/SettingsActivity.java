package com.ixbetro.ui;

/**
 * The Settings screen. Only opened from here: it shows its title.
 */
public class SettingsActivity extends SimpleScreenActivity {
}
