package com.ixbetro.ui;

/**
 * The Fee Collection screen. Only opened from here: it shows its title.
 */
public class CollectionActivity extends SimpleScreenActivity {
}
