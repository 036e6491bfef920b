package com.ixbetro.ui;

/**
 * The Warning Card Detail screen. Only opened from here: it shows its title.
 */
public class WarningCardDetailActivity extends SimpleScreenActivity {
}
