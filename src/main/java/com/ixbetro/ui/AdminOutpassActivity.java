package com.ixbetro.ui;

/**
 * The Outpasses screen. Only opened from here: it shows its title.
 */
public class AdminOutpassActivity extends SimpleScreenActivity {
}
