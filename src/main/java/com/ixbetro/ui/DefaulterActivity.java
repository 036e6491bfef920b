package com.ixbetro.ui;

/**
 * The Defaulters screen. Only opened from here: it shows its title.
 */
public class DefaulterActivity extends SimpleScreenActivity {
}
