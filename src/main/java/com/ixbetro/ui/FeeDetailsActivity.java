package com.ixbetro.ui;

/**
 * The Fee Details screen. Only opened from here: it shows its title.
 */
public class FeeDetailsActivity extends SimpleScreenActivity {
}
