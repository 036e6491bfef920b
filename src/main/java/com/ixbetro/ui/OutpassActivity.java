package com.ixbetro.ui;

/**
 * The Outpass screen. Only opened from here: it shows its title.
 */
public class OutpassActivity extends SimpleScreenActivity {
}
